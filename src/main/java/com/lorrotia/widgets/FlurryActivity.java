/*
 * Opens a FlurryAgent analytics session when an activity starts and ends it when the activity
 * stops, so each started period of any subclass is reported.
 */
package com.lorrotia.widgets;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

/**
 * Activity that reports its sessions to Flurry.
 * 
 */
public class FlurryActivity extends SherlockFragmentActivity {

  @Override
  public void onStart() {
    super.onStart();
    // The session key comes from WebUtils.getMetaDataString, given the name FLURRY_KEY, this app's
    // package manager and its package name.
    FlurryAgent.onStartSession(this,
        WebUtils.getMetaDataString("FLURRY_KEY", getPackageManager(), getPackageName()));
  }

  @Override
  public void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }

}
