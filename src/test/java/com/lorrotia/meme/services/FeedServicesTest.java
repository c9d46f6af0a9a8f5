/*
 * Runs UpdateMemesService and UpdateImageService with the site replacement answering, through
 * StartApp.runService, then reads back what the providers hold. The memes refresh merges the feed
 * into the table by tag and leaves the table unchanged when the site is unreachable. The image
 * fetch stores one page of images per run and stores nothing for a meme that is not stored.
 */
package com.lorrotia.meme.services;

import static com.lorrotia.meme.StartApp.runService;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lorrotia.meme.SiteTest;
import com.lorrotia.meme.Store;
import com.lorrotia.meme.data.ImagesProvider;
import com.lorrotia.meme.data.Meme;
import com.lorrotia.meme.data.MemesProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MemeSiteServer;

@RunWith(RobolectricTestRunner.class)
public class FeedServicesTest extends SiteTest {

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Both services read the meme id from the MEME_ID extra; the memes refresh is given 0.
	 */
	private static void run(Class<?> service, long memeId) throws Exception {
		runService(new Intent(RuntimeEnvironment.getApplication(), service).putExtra("MEME_ID", memeId));
	}

	/** Each row as "_id tag name icon", in id order. */
	private static List<String> memes() {
		List<String> rows = new ArrayList<>();
		// Sorting by _id keeps the expected rows in id order whatever order the provider would
		// use.
		try (Cursor c = resolver().query(MemesProvider.CONTENT_URI, null, null, null, "_id")) {
			while (c.moveToNext()) {
				Meme m = new Meme(c);
				rows.add(m.getId() + " " + m.getTag() + " " + m.getName() + " " + m.getImage());
			}
		}
		return rows;
	}

	private static List<String> imageUrls(long memeId) {
		List<String> urls = new ArrayList<>();
		try (Cursor c = resolver().query(Uri.parse(ImagesProvider.CONTENT_URI + "/meme/" + memeId), null, null, null, null)) {
			while (c.moveToNext()) {
				urls.add(c.getString(c.getColumnIndex("url")));
			}
		}
		return urls;
	}

	@Test
	public void refreshUpdatesByTagDeletesWhatTheFeedLacksAndInsertsTheRest() throws Exception {
		long kept = Store.meme("Old Cat", "Happy-Cat");
		long gone = Store.meme("Gone", "Gone-Meme");

		run(UpdateMemesService.class, 0);

		// The kept row keeps its id and tag but takes the feed's name and icon, and Gone-Meme's
		// row is deleted. The two new memes take the ids that follow gone's, for example 3 and 4
		// when kept is 1 and gone is 2.
		assertEquals(List.of(
				kept + " Happy-Cat Happy Cat http://www.quickmeme.com/Happy-Cat/01.png",
				(gone + 1) + " Grumpy-Dog Grumpy Dog http://www.quickmeme.com/Grumpy-Dog/01.png",
				(gone + 2) + " Lazy-Fox Lazy Fox http://www.quickmeme.com/Lazy-Fox/01.png"), memes());
	}

	@Test
	public void refreshLeavesTheTableWhenTheFeedIsUnreachable() throws Exception {
		Store.meme("Old Cat", "Happy-Cat");
		Store.meme("Gone", "Gone-Meme");
		List<String> before = memes();

		// The site is restarted in finally, so the later tests of this class still reach it;
		// SiteTest stops it only after the class.
		MemeSiteServer.stop();
		try {
			run(UpdateMemesService.class, 0);
		} finally {
			MemeSiteServer.start();
		}

		// The rows must match the snapshot taken before the run, so neither updates nor deletions
		// happened.
		assertEquals(before, memes());
	}

	@Test
	public void eachRunStoresTheNextPageOfImagesOnce() throws Exception {
		long cat = Store.meme("Happy Cat", "Happy-Cat");
		List<String> expected = new ArrayList<>();
		// The expected URLs run from 01 to 28, two pages of 14.
		for (int i = 1; i <= 28; i++) {
			expected.add(Store.imageUrl("Happy-Cat", i));
		}

		run(UpdateImageService.class, cat);
		// The first run stores images 01 to 14, the second 15 to 28, and the third adds nothing,
		// so no image is stored twice.
		assertEquals(expected.subList(0, 14), imageUrls(cat));
		run(UpdateImageService.class, cat);
		assertEquals(expected, imageUrls(cat));
		run(UpdateImageService.class, cat);
		assertEquals(expected, imageUrls(cat));
	}

	@Test
	public void aFetchForAMemeThatIsNotStoredStoresNothing() {
		long cat = Store.meme("Happy Cat", "Happy-Cat");

		// onHandleIntent is called directly on the test thread, so the work has finished when it
		// returns and no waiting is needed. The id cat + 1 names no stored meme.
		Robolectric.setupService(UpdateImageService.class)
				.onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), UpdateImageService.class).putExtra("MEME_ID", cat + 1));

		assertEquals(List.of(), imageUrls(cat + 1));
	}
}
