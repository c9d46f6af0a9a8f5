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

	SaveLastReadTask(MemeActivity activity) {
		this.activity = activity;

	}

	@Override
	public void run() {
		// Stores the id of the image on the current page in the meme's last_read column, which
		// MemeActivity.applyCursor looks up when the meme is opened again.
		Cursor c = activity.pagerAdapter.getCursor();
		if (c == null || !c.moveToPosition(activity.pager.getCurrentItem())) {
			return;
		}
		long pos = new Image(c).getId();
		
		ContentValues values = new ContentValues();
		
		values.put("last_read", pos);
		
		activity.getContentResolver().update(Uri.parse(MemesProvider.CONTENT_URI + "/" + activity.memeId), values, null, null);
		
	}

}
