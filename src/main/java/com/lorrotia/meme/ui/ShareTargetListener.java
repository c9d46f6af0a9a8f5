package com.lorrotia.meme.ui;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.actionbarsherlock.widget.ShareActionProvider;
import com.actionbarsherlock.widget.ShareActionProvider.OnShareTargetSelectedListener;
import com.lorrotia.widgets.WebUtils;

import java.io.File;

/**
 * Fills the fixed share file with the current image when a share target is chosen.
 */
class ShareTargetListener implements OnShareTargetSelectedListener {

	final MemeActivity activity;

	ShareTargetListener(MemeActivity activity) {
		this.activity = activity;

	}

	/**
	 * Copies the current image to the shared temp file before sharing.
	 */
	@Override
	public boolean onShareTargetSelected(ShareActionProvider source,
			Intent intent) {

		// Copy the image into generic shared area:

		Cursor c = activity.pagerAdapter.getCursor();

		// Returns false after a successful copy and true when the image is not cached yet or the
		// copy fails.
		if (c.moveToPosition(activity.pager.getCurrentItem()) == false) {
			WebUtils.warn("Could not move cursor to selected position.");
			return false;
		}

		String url = c.getString(c.getColumnIndex("url"));

		File imgFile = activity.imageLoader.getCacheFile(url);

		// Null or a missing file means the image has not been cached yet.
		if (imgFile == null || !imgFile.exists()) {
			// TODO break out these strings.
			Toast.makeText(activity, "Image still loading.", Toast.LENGTH_SHORT).show();

			return true;
		}

		// The share intent points at tempshare.jpg, so the file must be written before the target
		// reads it.
		imgFile = WebUtils.copyToCache(imgFile, "tempshare.jpg",
				activity.getApplicationContext());

		if (imgFile == null) {
			Toast.makeText(activity,
					"Error: Could not access external storage.",
					Toast.LENGTH_SHORT).show();
			
			return true;
		}
		
		return false;
	}

}
