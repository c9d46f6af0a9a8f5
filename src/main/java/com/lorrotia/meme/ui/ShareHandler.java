/*
 * Declares three operations for a share target: building its intent from a parent activity,
 * launching it, and giving its label.
 */
package com.lorrotia.meme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

interface ShareHandler {
	public Intent createShareIntent(Activity parent);

	public void launchShare(Activity parent, Intent intent);

	public String getLabel(Context context, ActivityInfo resolveInfo);
}
