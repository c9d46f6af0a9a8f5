/*
 * Exercises MemesProvider and ImagesProvider through the ContentResolver. It covers query, update
 * and delete on the whole table, on an id URI, and with a selection, and for images also on the
 * meme/<id> form, which joins each image with its meme. It also checks that each URI or form a
 * provider does not accept throws IllegalArgumentException. Rows are stored with Store, so each
 * meme has an icon URL and a tag.
 */
package com.lorrotia.meme.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lorrotia.meme.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * The tag is the name plus "-tag", for example "cat-tag".
	 */
	private static long insertMeme(String name) {
		return Store.meme(name, name + "-tag");
	}

	/**
	 * Appends a path as text, for example the memes URI plus "/5" for the row with id 5.
	 */
	private static Uri uri(Uri base, String path) {
		return Uri.parse(base + "/" + path);
	}

	/** The values of one column, row by row, joined with spaces. */
	private String column(Uri uri, String column) {
		StringBuilder values = new StringBuilder();
		try (Cursor c = resolver.query(uri, null, null, null, null)) {
			while (c.moveToNext()) {
				// A space goes before every value except the first, so "cat", "dog" and "fox" give
				// "cat dog fox", and an empty cursor gives "".
				values.append(values.length() == 0 ? "" : " ").append(c.getString(c.getColumnIndex(column)));
			}
		}
		return values.toString();
	}

	@Test
	public void memesAreQueriedUpdatedAndDeletedByEachForm() {
		long cat = insertMeme("cat");
		long dog = insertMeme("dog");
		insertMeme("fox");
		// With no sort order, rows are expected in insertion order.
		assertEquals("cat dog fox", column(MemesProvider.CONTENT_URI, "name"));
		assertEquals("dog", column(uri(MemesProvider.CONTENT_URI, "" + dog), "name"));

		ContentValues read = new ContentValues();
		read.put(MemesTable.COLUMN_LAST_READ, 7);
		assertEquals(1, resolver.update(uri(MemesProvider.CONTENT_URI, "" + cat), read, null, null));
		// Only cat's row gets 7; the other two keep the value 1 that storing gave them.
		assertEquals("7 1 1", column(MemesProvider.CONTENT_URI, "last_read"));
		// An update of the whole table with no selection reports all 3 rows.
		assertEquals(3, resolver.update(MemesProvider.CONTENT_URI, read, null, null));

		assertEquals(1, resolver.delete(uri(MemesProvider.CONTENT_URI, "" + cat), null, null));
		// A selection with arguments on the table URI deletes fox alone, leaving only dog.
		assertEquals(1, resolver.delete(MemesProvider.CONTENT_URI, "name=?", new String[] {"fox"}));
		assertEquals("dog", column(MemesProvider.CONTENT_URI, "name"));

		// "top" is not an id, so the URI matches no form, and query, delete and update all throw.
		// Insert also throws on an id URI.
		Uri unknown = uri(MemesProvider.CONTENT_URI, "top");
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(uri(MemesProvider.CONTENT_URI, "" + dog), read));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, read, null, null));
	}

	@Test
	public void imagesAreJoinedWithTheirMemeAndUpdatedAndDeletedByEachForm() {
		long cat = insertMeme("cat");
		long dog = insertMeme("dog");
		long first = Store.image(cat, "c1");
		Store.image(cat, "c2");
		long dogImage = Store.image(dog, "d1");
		Store.image(dog, "d2");

		// The meme/<id> form lists the images of that meme, each joined with its meme row.
		Uri catImages = uri(ImagesProvider.CONTENT_URI, "meme/" + cat);
		try (Cursor c = resolver.query(catImages, null, null, null, null)) {
			c.moveToFirst();
			Image image = new Image(c);
			// Image reads its own columns from the joined row, and the meme's name comes from the
			// same row, giving for example "3 1 c1 cat".
			assertEquals(first + " " + cat + " c1 cat", image.getId() + " " + image.getMemeId() + " "
					+ image.getUrl() + " " + c.getString(c.getColumnIndex("name")));
			assertEquals(2, c.getCount());
		}
		// A projection without the meme's id still joins each image with its meme.
		try (Cursor c = resolver.query(catImages, new String[] {"images.url", "memes.name"}, null, null, null)) {
			c.moveToFirst();
			assertEquals("c1 cat", c.getString(0) + " " + c.getString(1));
		}
		// A query by image id returns that single image.
		assertEquals("d1", column(uri(ImagesProvider.CONTENT_URI, "" + dogImage), "url"));

		ContentValues url = new ContentValues();
		url.put(ImagesTable.COLUMN_URL, "c1b");
		assertEquals(1, resolver.update(uri(ImagesProvider.CONTENT_URI, "" + first), url, null, null));
		assertEquals("c1b c2", column(catImages, "url"));
		// The meme/<id> form can be queried and deleted but not updated.
		assertThrows(IllegalArgumentException.class, () -> resolver.update(catImages, url, null, null));

		assertEquals(1, resolver.delete(uri(ImagesProvider.CONTENT_URI, "" + dogImage), null, null));
		// Deleting through meme/<cat> removes both of cat's images, leaving only d2.
		assertEquals(2, resolver.delete(catImages, null, null));
		assertEquals("d2", column(ImagesProvider.CONTENT_URI, "url"));
		// A delete on the whole table with no selection removes the one image left.
		assertEquals(1, resolver.delete(ImagesProvider.CONTENT_URI, null, null));

		// "meme" with no id matches no form. Insert is accepted only on the table URI, so
		// inserting on meme/<id> throws.
		Uri unknown = uri(ImagesProvider.CONTENT_URI, "meme");
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(catImages, url));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
	}
}
