/*
 * Supplies the items of a stack app widget from a cursor over every row of the images provider.
 * Each position becomes a RemoteViews showing that image's cached bitmap, plus a fill-in intent
 * carrying the position, meme id and image id. onCreate loads the cursor and gets the bitmap
 * cache; onDataSetChanged reloads the cursor on a worker thread and waits for it; onDestroy closes
 * it. Every item method reads the shared cursor field, which loadCursor replaces.
 */
package com.lorrotia.meme.appwidget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.lorrotia.meme.R;
import com.lorrotia.meme.data.Image;
import com.lorrotia.meme.data.ImagesProvider;
import com.lorrotia.meme.utils.lazy.BitmapCache;
import com.lorrotia.widgets.WebUtils;

/**
 * Factory to provide widget data
 */
class StackWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
	/**
	 * Null until onCreate runs, or when the query returns null; getCount reports zero in that
	 * case.
	 */
	private Cursor cursor;
	private Context context;
	/**
	 * Assigned in onCreate, so getViewAt only works after onCreate.
	 */
	private BitmapCache imageLoader;

	public StackWidgetFactory(Context context, Intent intent) {
		super();
		this.context = context;
	}

	/**
	 * Loads the cursor containing the image data, and closes the one it replaces.
	 */
	final void loadCursor() {
		ContentResolver resolver = context.getContentResolver();
		// The field points at the new cursor before the old one is closed, so readers are never
		// left holding a closed cursor.
		Cursor old = cursor;
		cursor = resolver.query(ImagesProvider.CONTENT_URI, null, null, null,
				null);
		if (old != null) {
			old.close();
		}
	}

	@Override
	public int getCount() {		
		return cursor != null ? cursor.getCount() : 0;
	}

	@Override
	public long getItemId(int position) {
		// The image's row id, so an id stays with its image when images are added or removed.
		cursor.moveToPosition(position);
		return new Image(cursor).getId();
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public RemoteViews getViewAt(int position) {
		WebUtils.debug("Get view for position: " + position);
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.widget_item);

		// The return value of moveToPosition is ignored, so position must lie between 0 and
		// getCount() minus 1.
		cursor.moveToPosition(position);
		Image img = new Image(cursor);

		Bitmap image = imageLoader.fetchBitmap(img.getUrl());
		// When the cache returns no bitmap, the image view keeps its layout default.
		if (image != null) {
			rv.setBitmap(R.id.widget_image_view, "setImageBitmap", image);
		}

		Bundle extras = new Bundle();
		// These extras fill in the provider's pending intent template.
		// StackWidgetProvider.onReceive reads MEME_ID_TAG and IMAGE_ID_TAG under the same key
		// strings.
		extras.putInt("com.example.android.stackwidget.EXTRA_ITEM", position);
		extras.putLong("MEME_ID_TAG", img.getMemeId());
		extras.putLong("IMAGE_ID_TAG", img.getId());
		Intent fillInIntent = new Intent();
		fillInIntent.putExtras(extras);

		rv.setOnClickFillInIntent(R.id.widget_image_view, fillInIntent);

		return rv;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onCreate() {
		loadCursor();
		imageLoader = BitmapCache.getInstance(context);
	}

	@Override
	public void onDataSetChanged() {
		WebUtils.debug("Updated widget data.");
		Runnable task = new CursorLoadTask(this);
		Thread workerThread = new Thread(task);
		workerThread.start();

		try {
			// join blocks the caller until the reload finishes, so the widget reads the new cursor
			// as soon as this method returns. If the wait is interrupted, the method logs and
			// returns, possibly before the cursor has been replaced.
			workerThread.join();
		} catch (InterruptedException e) {
			WebUtils.warn("Cursor loading for widget interrupted.");
		}
	}

	@Override
	public void onDestroy() {
		// Only the current cursor needs closing, since loadCursor already closed each cursor it
		// replaced.
		if (cursor != null) {
			cursor.close();
		}
	}
}
