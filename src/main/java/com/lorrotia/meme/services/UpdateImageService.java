package com.lorrotia.meme.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lorrotia.meme.data.Image;
import com.lorrotia.meme.data.ImagesProvider;
import com.lorrotia.meme.data.Meme;
import com.lorrotia.meme.data.MemesProvider;
import com.lorrotia.widgets.WebUtils;

/**
 * Fetches the next page of images for one meme and stores every image link found on it.
 */
public class UpdateImageService extends IntentService {

	private int imageCount;
	private Meme m;

	public UpdateImageService() {
		super(UpdateImageService.class.getName());

	}

	private String buildPageUrl() {
		StringBuilder s = new StringBuilder();
		// Assumes 14 images per page. For example, 0 stored images gives page 1, 13 gives page 2
		// and 27 gives page 3.
		int currentPage = (imageCount + 1) / 14 + 1;
		s.append("http://www.quickmeme.com/").append(m.getTag())
				.append("/popular/").append(currentPage).append("/?upcoming");
		String url = s.toString();
		WebUtils.debug(url);
		return url;

	}

	/**
	 * @return true if we think we might have more images.
	 */
	private boolean parseImages(String pageBody) {
		// Each block runs from just after one anchor through the end of the next. The first block
		// is the bare delimiter; a delimiter added at the end closes the block of the last anchor.
		final String delimiter = "<a href=\"/meme/";

		int position = pageBody.indexOf(delimiter);

		if (position == -1) {
			return false;
		}

		pageBody = pageBody.substring(position) + delimiter;

		while ((position = pageBody.indexOf(delimiter)) != -1) {
			String blockBody = pageBody.substring(0, position
					+ delimiter.length());
			pageBody = pageBody.substring(position + delimiter.length());

			String imgUrl = extractBetween(blockBody, "src=\"", "\"/>");

			if (imgUrl == null) {
				continue;
			}
			Image i = new Image();
			i.setMemeId(m.getId());
			i.setUrl(imgUrl);
			getContentResolver().insert(ImagesProvider.CONTENT_URI,
					i.toContentValues());
		}
		return true;
	}

	/**
	 * Extract a block of text between the String delimiters. Returns null if
	 * either delimiter is not found.
	 */
	protected String extractBetween(String block, String startString,
			String endString) {
		String body = null;

		int start, end;

		start = block.indexOf(startString);
		if (start != -1) {
			body = block.substring(start + startString.length());

			end = body.indexOf(endString);
			if (end != -1) {
				body = body.substring(0, end);
			} else {
				WebUtils.warn("findBody - Could not find end:" + endString);
				body = null;
			}
		} else {
			WebUtils.warn("findBody - Could not find start:" + startString);
		}

		return body;
	}

	@Override
	/**
	 * given a meme id, checks the server for new images, and updates the
	 * ImageDB accordingly.
	 */
	protected void onHandleIntent(Intent intent) {
		long memeId;

		// Falls back to meme id 1 when the caller sends no id.
		memeId = intent.getLongExtra("MEME_ID", 1);

		{
			Cursor cursor = getContentResolver().query(
					Uri.parse(MemesProvider.CONTENT_URI + "/" + memeId), null,
					null, null, null);
			m = cursor.moveToFirst() ? new Meme(cursor) : null;
			cursor.close();
		}

		if (m == null) {
			WebUtils.warn(String.format("Meme not found, id: %d", memeId));
			return;
		}

		Cursor images = getContentResolver().query(
				Uri.parse(String.format("%s/meme/%d",
						ImagesProvider.CONTENT_URI, memeId)), null, null, null,
				null);

		// The number of images already stored decides which page is fetched.
		imageCount = images.getCount();
		images.close();

		String pageBody = WebUtils.hashUrl(buildPageUrl());
		
		if(pageBody != null){
			parseImages(pageBody);
		}
	}
}
