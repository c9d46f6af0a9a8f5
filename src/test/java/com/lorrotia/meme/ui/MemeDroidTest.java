/*
 * Robolectric tests that launch MemeDroid through the app's launch intent and check its two start
 * paths. With an empty store it seeds from InitMemeDBService, then starts UpdateMemesService and
 * pages the two bundled memes. With a filled store and a saved LAST_MEME id it starts only
 * UpdateMemesService, opens on that meme and saves the shown meme's id on pause. The StartApp
 * helpers take the next started service intent, run a service, and wait for a condition.
 */
package com.lorrotia.meme.ui;

import static com.lorrotia.meme.StartApp.nextStartedService;
import static com.lorrotia.meme.StartApp.runService;
import static com.lorrotia.meme.StartApp.settle;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.lorrotia.meme.R;
import com.lorrotia.meme.Store;
import com.lorrotia.meme.services.InitMemeDBService;
import com.lorrotia.meme.services.UpdateMemesService;
import com.lorrotia.meme.utils.lazy.ManagedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MemeDroidTest {

	/**
	 * Checks that the launcher intent resolves to MemeDroid, so a manifest change to the launcher
	 * fails here. setup() drives the activity through create, start and resume.
	 */
	static ActivityController<MemeDroid> launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MemeDroid.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MemeDroid.class, launch).setup();
	}

	@Test
	public void emptyStoreIsSeededFromBundledMemesAndPaged() throws Exception {
		ActivityController<MemeDroid> controller = launch();
		MemeDroid activity = controller.get();
		// Leaving while the list is still empty saves no meme.
		controller.pause().resume();
		// -1 is the default given to getLong, so getting it back means no key was written.
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(activity).getLong("LAST_MEME", -1));

		Intent seed = nextStartedService();
		assertEquals(InitMemeDBService.class.getName(), seed.getComponent().getClassName());
		// Running the seed service is what fills the store; the update service must be the next
		// one started after it.
		runService(seed);
		assertEquals(UpdateMemesService.class.getName(), nextStartedService().getComponent().getClassName());

		ViewPager pager = (ViewPager) activity.findViewById(R.id.galleryView);
		// The adapter fills only after seeding, so the test waits for a count of 2 before reading
		// the pages.
		settle(() -> pager.getAdapter().getCount() == 2);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("http://www.quickmeme.com/Happy-Cat/01.png", ((ManagedImageView) pager.getChildAt(0)).getUrl());
		assertEquals("http://www.quickmeme.com/Grumpy-Dog/01.png", ((ManagedImageView) pager.getChildAt(1)).getUrl());
	}

	@Test
	public void storedMemesAreRefreshedAndTheLastMemeIsShownAndSaved() throws Exception {
		Store.meme("Happy Cat", "Happy-Cat");
		// In a fresh store these get ids 1, 2 and 3. Saving 2 must open the pager at index 1
		// (Grumpy Dog), and paging to index 2 (Lazy Fox) must save 3.
		long last = Store.meme("Grumpy Dog", "Grumpy-Dog");
		Store.meme("Lazy Fox", "Lazy-Fox");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("LAST_MEME", last).commit();

		ActivityController<MemeDroid> controller = launch();
		// The store is not empty, so no InitMemeDBService start is expected before the update.
		assertEquals(UpdateMemesService.class.getName(), nextStartedService().getComponent().getClassName());
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.galleryView);
		assertEquals(1, pager.getCurrentItem());

		pager.setCurrentItem(2);
		// Pausing is what writes the current meme's id.
		controller.pause();
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getLong("LAST_MEME", -1));
	}
}
