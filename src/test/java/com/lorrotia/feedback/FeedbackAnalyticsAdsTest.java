/*
 * Checks three behaviours of the list screen MemeDroid and of FeedbackActivity under Robolectric.
 * The Feedback menu item opens feedback, whose rate button starts the web store link and whose
 * home item finishes it. Each screen's start and stop produce analytics calls, which the test
 * reads back as messages logged under the FlurryAgent tag. The banner's visibility and its
 * analytics events follow the ad load callbacks.
 */
package com.lorrotia.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.lorrotia.meme.ui.MemeDroid;
import com.mobclix.android.sdk.MobclixAdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAnalyticsAdsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theMenuOpensFeedbackWhoseRateButtonFallsBackToTheWebStore() {
		MemeDroid list = Robolectric.buildActivity(MemeDroid.class).setup().get();
		// ActionBarSherlock's MenuBuilder is built directly and handed to onCreateOptionsMenu, so
		// the Feedback item can be found by its id without showing an action bar.
		MenuBuilder menu = new MenuBuilder(list);
		list.onCreateOptionsMenu(menu);
		assertEquals("Feedback", menu.findItem(ViewIds.feedback).getTitle().toString());
		// The click is delivered to the activity as a menu selection, and the activity it starts
		// is then taken from the shadow's queue of started activities.
		shadowOf(list).clickMenuItem(ViewIds.feedback);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());

		// The expected link ends with the app's package name, so it changes with the package.
		String webStore = "http://www.amazon.com/gp/mas/dl/android?p=" + app.getPackageName();
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "com.example.browser.Browser";
		// The fake browser resolves only a VIEW intent for exactly this link. With
		// checkActivities(true), starting an intent that nothing resolves throws, so the rate
		// click must start this link to pass.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webStore)), browser);
		shadowOf(app).checkActivities(true);

		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get();
		feedback.findViewById(ViewIds.rate_button).performClick();
		assertEquals(Uri.parse(webStore), shadowOf(app).getNextStartedActivity().getData());

		// The home item is expected to finish the feedback screen.
		shadowOf(feedback).clickMenuItem(android.R.id.home);
		assertTrue(feedback.isFinishing());
	}

	/**
	 * Returns the message of each entry logged under the FlurryAgent tag, in the order logged.
	 */
	private static List<String> analytics() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void eachScreenOpensAndEndsAnAnalyticsSessionWithTheManifestKey() {
		ActivityController<MemeDroid> list = Robolectric.buildActivity(MemeDroid.class).setup();
		// The list is paused and stopped before feedback is built, so its end-of-session entry
		// comes before feedback's start-of-session entry in the expected order.
		list.pause().stop();
		ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class).setup();
		feedback.pause().stop();

		// Feedback's Entry event comes right after its session starts, and its Exit event comes
		// before that session ends.
		assertEquals(List.of(
				"start session MEMEDROID_FLURRY_KEY for " + MemeDroid.class.getName(),
				"end session for " + MemeDroid.class.getName(),
				"start session MEMEDROID_FLURRY_KEY for " + FeedbackActivity.class.getName(),
				"event Feedback - Entry",
				"event Feedback - Exit",
				"end session for " + FeedbackActivity.class.getName()), analytics());
	}

	@Test
	public void theBannerShowsOnlyWhileAnAdIsLoaded() {
		MemeDroid list = Robolectric.buildActivity(MemeDroid.class).setup().get();
		MobclixAdView banner = (MobclixAdView) list.findViewById(ViewIds.banner_adview);
		// No ad has loaded yet, so the banner starts out hidden.
		assertEquals(View.GONE, banner.getVisibility());

		list.onSuccessfulLoad(banner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// A failed load, here with code -1, hides the banner again.
		list.onFailedLoad(banner, -1);
		assertEquals(View.GONE, banner.getVisibility());
		// Only the last two entries are compared, because setup has already logged the session
		// start before them.
		assertEquals(List.of("event Ad Impression", "event Ad No Load"),
				analytics().subList(analytics().size() - 2, analytics().size()));
	}
}
