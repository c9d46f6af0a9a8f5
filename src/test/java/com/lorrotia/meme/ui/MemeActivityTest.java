/*
 * Tests MemeActivity with the site replacement running. It covers opening a meme from the list,
 * fetching images for a meme that has none, reopening at the image last read or at one named in
 * the intent, sharing the current image, and going up to the list. open() waits until the pager
 * adapter has a cursor, so each test can read the pager right after it returns. Rows come from
 * Store, and images use the site's numbered URLs, so index i holds image number i + 1.
 */
package com.lorrotia.meme.ui;

import static com.lorrotia.meme.StartApp.nextStartedService;
import static com.lorrotia.meme.StartApp.runService;
import static com.lorrotia.meme.StartApp.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.SubMenu;
import com.lorrotia.meme.R;
import com.lorrotia.meme.SiteTest;
import com.lorrotia.meme.Store;
import com.lorrotia.meme.data.ImagesProvider;
import com.lorrotia.meme.data.MemesProvider;
import com.lorrotia.meme.services.UpdateImageService;
import com.lorrotia.meme.utils.lazy.BitmapCache;
import com.lorrotia.meme.utils.lazy.ManagedImageView;
import com.lorrotia.widgets.WebUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemeActivityTest extends SiteTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Stores images 01 to count of the meme and returns their ids. */
	private static long[] storeImages(long memeId, String tag, int count) {
		long[] ids = new long[count];
		for (int i = 0; i < count; i++) {
			// ids[0] is image 01, so ids[7] is image 08.
			ids[i] = Store.image(memeId, Store.imageUrl(tag, i + 1));
		}
		return ids;
	}

	private ActivityController<MemeActivity> open(Intent intent) throws Exception {
		ActivityController<MemeActivity> controller = Robolectric.buildActivity(MemeActivity.class, intent).setup();
		MemeActivity activity = controller.get();
		// The cursor arrives after setup returns, so the main looper is idled until the adapter
		// holds one, for at most ten seconds.
		settle(() -> activity.pagerAdapter.getCursor() != null);
		return controller;
	}

	private ActivityController<MemeActivity> open(long memeId) throws Exception {
		// Only the meme id is passed, so the activity itself chooses which image to show first.
		return open(new Intent(app, MemeActivity.class).putExtra("MEME_ID_TAG", memeId));
	}

	@Test
	public void aCellOfTheListOpensItsMemeWithItsTitle() throws Exception {
		Store.meme("Happy Cat", "Happy-Cat");
		long dog = Store.meme("Grumpy Dog", "Grumpy-Dog");
		MemeDroid list = MemeDroidTest.launch().get();
		// The list's pager may not exist right after launch, so the test waits for it before
		// clicking.
		settle(() -> list.findViewById(R.id.galleryView) != null);

		((ViewPager) list.findViewById(R.id.galleryView)).getChildAt(1).performClick();

		// The cell at index 1 belongs to dog, the second meme stored.
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(MemeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(dog, opened.getLongExtra("MEME_ID_TAG", -1));
		MemeActivity activity = open(opened).get();
		assertEquals("Grumpy Dog", activity.getTitle().toString());
		// Opening a meme records its id as LAST_MEME in the default shared preferences.
		assertEquals(dog, PreferenceManager.getDefaultSharedPreferences(app).getLong("LAST_MEME", -1));
	}

	@Test
	public void aMemeWithoutImagesFetchesThemAndPagesThem() throws Exception {
		long cat = Store.meme("Happy Cat", "Happy-Cat");
		MemeActivity activity = open(cat).get();

		// A meme with no stored images shows the loading toast.
		assertEquals(app.getString(R.string.loading_toast), ShadowToast.getTextOfLatestToast());
		// The fetch service is only queued, not run, so the test takes it from the queue and runs
		// it.
		Intent fetch = nextStartedService();
		assertEquals(UpdateImageService.class.getName(), fetch.getComponent().getClassName());
		assertEquals(cat, fetch.getLongExtra("MEME_ID", -1));
		runService(fetch);
		// Android tells observers of images/meme/<id> of a change to images; Robolectric's resolver
		// tells only observers of that URI and its ancestors, so the test passes it down.
		app.getContentResolver().notifyChange(Uri.parse(ImagesProvider.CONTENT_URI + "/meme/" + cat), null);

		// One run stores a page of 14 images, and the pager is expected to hold all of them.
		settle(() -> activity.pagerAdapter.getCount() == 14);
		assertEquals(14, activity.pagerAdapter.getCount());
		assertEquals("http://www.quickmeme.com/Happy-Cat/01.png", ((ManagedImageView) activity.pager.getChildAt(0)).getUrl());
	}

	@Test
	public void aMemeOpensAgainAtTheImageLastReadUnlessTheWidgetNamesOne() throws Exception {
		long cat = Store.meme("Happy Cat", "Happy-Cat");
		long[] images = storeImages(cat, "Happy-Cat", 20);

		ActivityController<MemeActivity> first = open(cat);
		assertEquals(0, first.get().pager.getCurrentItem());
		// After moving to index 7 the activity is taken down. last_read is then polled until it
		// holds images[7], the id of image 08, because the write may finish after destroy returns.
		first.get().pager.setCurrentItem(7);
		first.pause().stop().destroy();
		Uri memeUri = Uri.parse(MemesProvider.CONTENT_URI + "/" + cat);
		settle(() -> {
			try (Cursor c = app.getContentResolver().query(memeUri, null, null, null, null)) {
				return c.moveToFirst() && c.getLong(c.getColumnIndex("last_read")) == images[7];
			}
		});

		// Reopening with only the meme id maps the stored image id back to index 7.
		assertEquals(7, open(cat).get().pager.getCurrentItem());
		// An IMAGE_ID_TAG extra wins over last_read: images[3] opens at index 3.
		assertEquals(3, open(new Intent(app, MemeActivity.class).putExtra("MEME_ID_TAG", cat)
				.putExtra("IMAGE_ID_TAG", images[3])).get().pager.getCurrentItem());
	}

	/**
	 * Chooses the one share target from the share item's sub-menu, as the action bar's overflow
	 * shows it, and returns the share started, or null.
	 */
	private Intent chooseShareTarget(MemeActivity activity) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		// The share item's action provider fills a separate sub-menu, as the overflow does. Its
		// first item is chosen because openToShare registers exactly one target.
		SubMenu targets = menu.addSubMenu("Share");
		menu.findItem(R.id.menu_item_share).getActionProvider().onPrepareSubMenu(targets);
		((MenuBuilder) targets).performItemAction(targets.getItem(0), 0);
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Opens a meme of three images of the tag with one share target installed and external storage
	 * in that state.
	 */
	private MemeActivity openToShare(String tag, String storageState) throws Exception {
		long meme = Store.meme(tag, tag);
		storeImages(meme, tag, 3);
		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = "com.example.share";
		target.activityInfo.name = "com.example.share.ShareActivity";
		target.activityInfo.applicationInfo = app.getApplicationInfo();
		// The target resolves only a SEND intent of type image/jpeg.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("image/jpeg"), target);
		// The storage state is set before opening, so it is already in effect when the share is
		// chosen.
		ShadowEnvironment.setExternalStorageState(storageState);
		return open(meme).get();
	}

	/** Puts the site's image of Happy-Cat with that number in the disk cache and returns it. */
	private byte[] cacheImage(int number) throws Exception {
		// Copies the site's file for that number, for example 02.png for 2, to the file
		// BitmapCache uses for the same URL. Parent directories are created first.
		byte[] image = Files.readAllBytes(new File(String.format("stubs/site/Happy-Cat/%02d.png", number)).toPath());
		File cached = BitmapCache.getInstance(app).getCacheFile(Store.imageUrl("Happy-Cat", number));
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), image);
		return image;
	}

	@Test
	public void sharingCopiesTheCurrentImageToTheSharedFile() throws Exception {
		MemeActivity activity = openToShare("Happy-Cat", Environment.MEDIA_MOUNTED);
		// Index 1 is image 02, so image 02 is cached and expected as the shared bytes.
		activity.pager.setCurrentItem(1);
		byte[] image = cacheImage(2);

		Intent share = chooseShareTarget(activity);

		// The shared file is tempshare.jpg in the directory WebUtils.getCacheDir returns for true.
		File shared = new File(WebUtils.getCacheDir(app, true), "tempshare.jpg");
		assertNotNull(share);
		assertEquals(Uri.fromFile(shared), share.getParcelableExtra(Intent.EXTRA_STREAM));
		// The shared file must hold exactly the cached bytes.
		assertArrayEquals(image, Files.readAllBytes(shared.toPath()));
	}

	@Test
	public void sharingWithoutExternalStorageShowsAToastAndSharesNothing() throws Exception {
		MemeActivity activity = openToShare("Happy-Cat", Environment.MEDIA_REMOVED);
		cacheImage(1);

		// With storage removed, no activity is started, so the next started activity is null.
		assertNull(chooseShareTarget(activity));
		assertEquals("Error: Could not access external storage.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharingAnImageNotYetCachedShowsAToastAndSharesNothing() throws Exception {
		// The site has no images of this tag, so none is ever cached.
		MemeActivity activity = openToShare("Sad-Owl", Environment.MEDIA_MOUNTED);

		assertNull(chooseShareTarget(activity));
		assertEquals("Image still loading.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theHomeButtonGoesUpToTheList() throws Exception {
		long cat = Store.meme("Happy Cat", "Happy-Cat");
		MemeActivity activity = open(cat).get();

		// The home item is expected to start MemeDroid with FLAG_ACTIVITY_CLEAR_TOP and to finish
		// this activity.
		shadowOf(activity).clickMenuItem(android.R.id.home);

		Intent up = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemeDroid.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}
}
