package com.lorrotia.meme;

import android.content.ContentValues;
import android.net.Uri;

import com.lorrotia.meme.data.Image;
import com.lorrotia.meme.data.ImagesProvider;
import com.lorrotia.meme.data.Meme;
import com.lorrotia.meme.data.MemesProvider;

import org.robolectric.RuntimeEnvironment;

/** Rows stored through the providers, as the app stores them. */
public final class Store {

	private Store() {
	}

	private static long insert(Uri uri, ContentValues values) {
		return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values)
				.getLastPathSegment());
	}

	/** Stores a meme whose icon is the first image of its tag on the site; returns its id. */
	public static long meme(String name, String tag) {
		Meme meme = new Meme();
		meme.setName(name);
		meme.setTag(tag);
		meme.setImage(imageUrl(tag, 1));
		return insert(MemesProvider.CONTENT_URI, meme.toContentValues());
	}

	public static long image(long memeId, String url) {
		Image image = new Image();
		image.setMemeId(memeId);
		image.setUrl(url);
		return insert(ImagesProvider.CONTENT_URI, image.toContentValues());
	}

	/** The URL of the site's image number of the meme with that tag. */
	public static String imageUrl(String tag, int number) {
		return String.format("http://www.quickmeme.com/%s/%02d.png", tag, number);
	}
}
