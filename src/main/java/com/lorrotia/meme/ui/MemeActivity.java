/*
 * Shows the images of one meme in a swipeable pager. A CursorLoader over the images provider
 * supplies them, and UpdateImageService is asked for more when few remain. onCreate reads the meme
 * row synchronously and records it as LAST_MEME, so the meme list can reopen at it. Each finished
 * load goes through applyCursor, which preloads nearby bitmaps, hands the cursor to
 * MemeActivityPagerAdapter and, on the first load only, jumps to the requested or last-read image.
 * onPause saves the current image through SaveLastReadTask on a background thread.
 */
package com.lorrotia.meme.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.mobclix.android.sdk.MobclixAdView;
import com.lorrotia.meme.R;
import com.lorrotia.meme.data.Image;
import com.lorrotia.meme.data.ImagesProvider;
import com.lorrotia.meme.data.Meme;
import com.lorrotia.meme.data.MemesProvider;
import com.lorrotia.meme.services.UpdateImageService;
import com.lorrotia.meme.utils.lazy.BitmapCache;
import com.lorrotia.widgets.AdActivity;
import com.lorrotia.widgets.WebUtils;

public class MemeActivity
		extends
			AdActivity
		implements
			LoaderCallbacks<Cursor> {

	/**
	 * The database id of the meme to display.
	 */
	long memeId;

	/**
	 * If we were given a particular image to display, this is the image id of
	 * the image; -1 otherwise, and the meme's last read image is shown.
	 */
	private long imageId = -1;
	/**
	 * Row count of the latest image cursor. The pager adapter compares page positions against it
	 * to decide when to ask for more.
	 */
	long imageCount;
	MemeActivityPagerAdapter pagerAdapter;
	ViewPager pager;
	private ShareActionProvider shareProvider;
	BitmapCache imageLoader;
	/**
	 * Set when an update request starts and cleared when the next cursor arrives, so at most one
	 * request is started between loads.
	 */
	private boolean loading = false;
	private boolean firstLoad = true;
	private Meme meme;

	/**
	 * Returns the cursor position for the picture with the specified image id.
	 */
	private int findPosition(long id) {
		// Scans the adapter's cursor linearly and returns the first matching row position, or -1
		// when no row has that id. It needs a cursor to be set, and it leaves that shared cursor
		// moved.
		Cursor c = pagerAdapter.getCursor();
		c.moveToFirst();

		while (c.isAfterLast() == false) {
			final Image image;

			image = new Image(c);

			if (image.getId() == id) {
				return c.getPosition();
			}
			c.moveToNext();
		}
		return -1;
	}

	/**
	 * The pager adapter calls this whenever it builds a page near the end, so the early return
	 * stops swiping from starting the service again and again.
	 */
	final void requestImageUpdate() {
		if (loading == true) {
			return;
		}
		loading = true;
		Toast.makeText(MemeActivity.this, getString(R.string.loading_toast),
				Toast.LENGTH_SHORT).show();

		Intent serviceData = new Intent(this, UpdateImageService.class);
		serviceData.putExtra("MEME_ID", memeId);
		startService(serviceData);
	}

	private void setShareIntent(Intent shareIntent) {
		if (shareProvider != null) {
			shareProvider.setShareIntent(shareIntent);
		}
	}

	public void applyCursor(Loader<Cursor> loader, Cursor data) {
		// Preloads positions from imageId - 5, floored at 0, up to imageId + 14, capped at the row
		// count. With imageId 20 and 30 rows that covers 15 to 29; with imageId -1 it covers 0 to
		// 12.
		int start = Math.max((int) imageId - 5, 0);
		long end = Math.min(imageId + 14,
				data.getCount());

		data.moveToPosition(start);

		while (data.getPosition() < end) {
			Image image = new Image(data);
			imageLoader.preload(image.getUrl());
			data.moveToNext();
		}

		// An empty cursor means no images are stored for this meme yet, so an update is requested;
		// the loading flag it sets is then reset a few lines below.
		if (data.getCount() == 0) {
			requestImageUpdate();
		}

		imageCount = data.getCount();
		loading = false;

		pagerAdapter.setCursor(data);

		// Positioning runs only once, so later reloads caused by fetched images do not move the
		// user off the current page.
		if (firstLoad) {
			firstLoad = false;
			int pos;

			if (imageId == -1) {
				// With no image id in the intent, the meme's stored last-read id is used.
				imageId = meme.getLastRead();
			}

			pos = findPosition(imageId);
			pager.setCurrentItem(pos);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_pager);
		MobclixAdView adView;

		adView = (MobclixAdView) findViewById(R.id.banner_adview);
		attachAdView(adView);

		imageLoader = BitmapCache.getInstance(getApplicationContext());

		pagerAdapter = new MemeActivityPagerAdapter(MemeActivity.this);

		pager = (ViewPager) findViewById(R.id.galleryView);
		pager.setAdapter(pagerAdapter);

		{
			Intent i = getIntent();
			// -1 is the result when the caller passed no meme id.
			memeId = i.getLongExtra("MEME_ID_TAG", -1);
			long imgId = i.getLongExtra("IMAGE_ID_TAG", -1);
			if (imgId != -1) {
				imageId = imgId;
			}
		}

		{
			// Read synchronously so that meme is set before the title is shown and before
			// applyCursor needs its last-read id.
			Cursor cursor = getContentResolver().query(
					Uri.parse(MemesProvider.CONTENT_URI + "/" + memeId), null,
					null, null, null);
			cursor.moveToFirst();
			meme = new Meme(cursor);
			cursor.close();
		}

		this.setTitle(meme.getName());

		// Used by MemeDroid to determine the last read meme.
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = p.edit();
		editor.putLong("LAST_MEME", meme.getId());
		editor.commit();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Loader id 0 is the only loader here, and this activity receives its callbacks.
		getSupportLoaderManager().initLoader(0, null, this);

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		return new CursorLoader(this, Uri.parse(String.format("%s/meme/%d",
				ImagesProvider.CONTENT_URI, memeId)), null, null, null, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.image_menu, menu);

		shareProvider = (ShareActionProvider) menu
				.findItem(R.id.menu_item_share).getActionProvider();

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "via MemeDroid");
		// The share intent always points at a fixed tempshare.jpg in the cache directory.
		// ShareTargetListener copies the current page's image there when a target is picked.
		shareIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://"
						+ WebUtils.getCacheDir(getApplicationContext(), true)
						+ "/tempshare.jpg"));

		shareIntent.setType("image/jpeg");

		setShareIntent(shareIntent);
		shareProvider.setOnShareTargetSelectedListener(new ShareTargetListener(
				MemeActivity.this));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		applyCursor(loader, cursor);

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Dropping the cursor makes the adapter report zero pages.
		pagerAdapter.setCursor(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rtn = true;

		switch (item.getItemId()) {

			case android.R.id.home : {
				NavigationUtils.navigateUp(MemeActivity.this);
				break;
			}

			default :
				rtn = super.onOptionsItemSelected(item);
		}
		return rtn;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// SaveLastReadTask captures the current image id in its constructor, on this thread, and
		// only the database update runs on the new thread.
		new Thread(new SaveLastReadTask(MemeActivity.this)).start();
	}

}
