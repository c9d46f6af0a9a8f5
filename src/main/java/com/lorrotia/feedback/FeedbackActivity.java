/*
 * Shows the feedback screen with an up arrow in the action bar and sends two button clicks to app
 * store pages. The click method reads the clicked view's id. A store's market link is tried first,
 * and a web link is the fallback. onStart and onStop wrap each visible period in a Flurry
 * analytics session, keyed by a manifest meta-data value, and log entry and exit events inside it.
 */
package com.lorrotia.feedback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.lorrotia.widgets.WebUtils;

public class FeedbackActivity extends SherlockFragmentActivity {

	/**
	 * Reads a string from the application's manifest meta-data. A missing package or a missing
	 * meta-data bundle (the NullPointerException case) is logged and gives the empty string. A key
	 * that is absent from an existing bundle gives whatever Bundle.getString returns for it.
	 */
	private String readMetaData(String key){		
		String value = "";
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			value = ai.metaData.getString(key);		
		} catch (PackageManager.NameNotFoundException e) {
			WebUtils.warn("Failed to load meta-data Key: " + key + ", NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			WebUtils.warn("Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		return value;
	}

	public void buttons(View v){
		int id = v.getId();
		Context c = getApplicationContext();
		String packageName = c.getPackageName();
		
		// Ids that match neither button fall through and do nothing. Each branch opens a market
		// URI first; if no installed activity handles it, ActivityNotFoundException switches to a
		// web URL built from the package name.
		if(id == ViewIds.more_apps_button){			
			FlurryAgent.logEvent("Feedback - More Apps");
			try {			
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio"));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName + "&showAll=1"));
				startActivity(intent);			
			}

		} else if (id == ViewIds.rate_button){
			FlurryAgent.logEvent("Feedback - Rate");
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName));
				startActivity(intent);			
			}
		}

	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.feedback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
	        finish();
	        return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
		
	@Override
    public void onStart() {
        super.onStart();
        // The key is read again at every start, and each session started here is ended in onStop.
        FlurryAgent.onStartSession(this, readMetaData("FLURRY_KEY"));
		FlurryAgent.logEvent("Feedback - Entry");
    }
	
	@Override
    public void onStop() {
        super.onStop();
		// The exit event is logged before onEndSession so it still belongs to the open session.
		FlurryAgent.logEvent("Feedback - Exit");
        FlurryAgent.onEndSession(this);
    }
}
