package com.lorrotia.meme.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lorrotia.meme.data.Image;
import com.lorrotia.meme.data.MemesProvider;

/**
 * This class is in charge of updating the database when the user navigates
 * away from the image they were last looking at.
 *
 */
class SaveLastReadTask implements Runnable {
	
	final MemeActivity activity;

	/**
	 * The id of the image on the current page, or -1 with none; read on the UI thread that makes
	 * the task, while the pager's cursor is still open.
	 */
	final long imageId;

	SaveLastReadTask(MemeActivity activity) {
		this.activity = activity;
		Cursor c = activity.pagerAdapter.getCursor();
		imageId = c != null && c.moveToPosition(activity.pager.getCurrentItem()) ? new Image(c).getId() : -1;

	}

	@Override
	public void run() {
		// Stores the id of the image on the current page in the meme's last_read column, which
		// MemeActivity.applyCursor looks up when the meme is opened again.
		if (imageId == -1) {
			return;
		}
		
		ContentValues values = new ContentValues();
		
		values.put("last_read", imageId);
		
		activity.getContentResolver().update(Uri.parse(MemesProvider.CONTENT_URI + "/" + activity.memeId), values, null, null);
		
	}

}
