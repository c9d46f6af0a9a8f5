package com.lorrotia.meme.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Up navigation from a meme to the list.
 */
final class NavigationUtils {

	private NavigationUtils() {
	}

	/**
	 * Brings MemeDroid, the list, back to the top of the task and closes the activity.
	 */
	static void navigateUp(Activity activity) {
		Intent intent = new Intent(activity, MemeDroid.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
