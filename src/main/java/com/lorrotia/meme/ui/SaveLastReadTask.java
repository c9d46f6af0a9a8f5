package com.lorrotia.meme.ui;

import android.content.ContentValues;
import android.net.Uri;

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
		// Stores the pager position, not an image id, in the meme's last_read column.
		long pos = activity.pager.getCurrentItem();
		
		ContentValues values = new ContentValues();
		
		values.put("last_read", pos);
		
		activity.getContentResolver().update(Uri.parse(MemesProvider.CONTENT_URI + "/" + activity.memeId), values, null, null);
		
	}

}
