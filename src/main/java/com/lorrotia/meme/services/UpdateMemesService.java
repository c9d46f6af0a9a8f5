/*
 * Synchronizes the meme table with a JSON feed fetched over the network, matching rows to feed
 * entries by tag. A stored row whose tag appears in the feed is updated in place, and a row whose
 * tag is absent is deleted. Feed entries left unmatched are inserted as new rows. A failed fetch
 * returns before any change, and so does a parse failure, because the whole feed is parsed before
 * the merge touches the table.
 */
package com.lorrotia.meme.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lorrotia.meme.data.Meme;
import com.lorrotia.meme.data.MemesProvider;
import com.lorrotia.widgets.WebUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMemesService extends IntentService {

	private static final String SERVICE_NAME = UpdateMemesService.class.getName();

	public UpdateMemesService() {
		super(UpdateMemesService.SERVICE_NAME);

	}

	@Override
	/**
	 * Reads memes from a central server, and changes the meme database
	 * accordingly.
	 */
	protected void onHandleIntent(Intent intent) {
		JSONArray jsonArray;
		String jsonString = WebUtils.hashUrl("http://feed.example/memes-2.php");
		
		if(jsonString == null){
			WebUtils.warn("Could not load page:http://feed.example/memes-2.php");
			return;
		}

		try {
			// Get all the memes from the json server.
			jsonArray = new JSONArray(jsonString);

			Meme m;

			ArrayList<Meme> newMemes = new ArrayList<Meme>();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject meme = jsonArray.getJSONObject(i);
				// Only entries whose service field equals "hamster" are kept. get throws
				// JSONException when the field is missing, and that aborts the whole sync.
				if (meme.get("service").equals("hamster")) {
					m = new Meme();
					m.setImage(meme.getString("icon"));
					m.setTag(meme.getString("search"));
					m.setName(meme.getString("title"));
					newMemes.add(m);
				}
			}

			{
				// Merge the new meme list with the old.
				Cursor cursor = getContentResolver().query(
						MemesProvider.CONTENT_URI, null, null, null, null);

				cursor.moveToFirst();

				// Example: with stored tags a and b and feed tags b and c, row a is deleted, row b
				// is updated, and c is inserted afterwards. For each stored row the first feed
				// entry with an equal tag wins.
				fori: while (cursor.isAfterLast() == false) {
					final String tag;
					long memeId;

					tag = cursor.getString(cursor
							.getColumnIndex("tag"));
					memeId = cursor.getLong(cursor
							.getColumnIndex("_id"));

					for (Meme fromServer : newMemes) {
						if (fromServer.getTag().equals(tag)) {
							getContentResolver().update(
									Uri.parse(MemesProvider.CONTENT_URI + "/"
											+ memeId), fromServer.toContentValues(),
											null, null);

							// Removing the entry means a second stored row with the same tag finds
							// no match and is deleted. Removing inside the for-each works only
							// because continue fori leaves that loop at once; iterating further
							// would throw ConcurrentModificationException.
							newMemes.remove(fromServer);
							cursor.moveToNext();
							continue fori;
						}
					}
					// Reached only when no feed entry matched this row's tag.
					getContentResolver().delete(
							Uri.parse(MemesProvider.CONTENT_URI + "/" + memeId), null,
							null);
					cursor.moveToNext();

				}
				cursor.close();
				
			}
			
			//Any remaining memes in the newMemes list are new.
			for (Meme fromServer : newMemes) {
				getContentResolver().insert(
						MemesProvider.CONTENT_URI,
						fromServer
								.toContentValues());
			}
		} catch (JSONException e) {
			WebUtils.warn("Could not parse json.");
			e.printStackTrace();
		}
	}

}
