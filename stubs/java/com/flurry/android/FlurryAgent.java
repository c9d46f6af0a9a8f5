// Stand-in for the Flurry analytics SDK (not served): logs, sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK, which is not served: it logs each call and sends
 * nothing.
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "start session " + apiKey + " for " + context.getClass().getName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "end session for " + context.getClass().getName());
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "event " + eventId);
	}
}
