/*
 * Seeds the meme table from a JSON list bundled as a raw resource, then starts UpdateMemesService
 * to merge in the feed. Each request first deletes every meme row, so afterwards the table holds
 * only the bundled entries whose service field is "hamster".
 */
package com.lorrotia.meme.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import com.lorrotia.meme.R;
import com.lorrotia.meme.data.Meme;
import com.lorrotia.meme.data.MemesProvider;
import com.lorrotia.widgets.WebUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitMemeDBService extends IntentService {

	public InitMemeDBService() {
		super(InitMemeDBService.class.getName());

	}

	/**
	 * Deletes row by row, using each _id from a full query. On an empty table the cursor starts
	 * after-last, so nothing is deleted.
	 */
	private void clearMemes() {
		Cursor cursor = getContentResolver().query(MemesProvider.CONTENT_URI,
				null, null, null, null);

		cursor.moveToFirst();

		while (cursor.isAfterLast() == false) {
			long memeId = cursor.getLong(cursor.getColumnIndex("_id"));

			getContentResolver().delete(MemesProvider.CONTENT_URI,
					"_id" + "=" + memeId, null);
			cursor.moveToNext();
		}
		cursor.close();

	}

	private void insertMemes(String jsonString) {

		JSONArray jsonArray;

		try {

			// A parse error on any entry ends the loop, but rows already inserted stay in the
			// table.
			jsonArray = new JSONArray(jsonString);

			Meme m = new Meme();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject meme = jsonArray.getJSONObject(i);
				if (meme.get("service").equals("hamster")) {
					m.setImage(meme.getString("icon"));
					m.setTag(meme.getString("search"));
					m.setName(meme.getString("title"));
					getContentResolver().insert(MemesProvider.CONTENT_URI,
							m.toContentValues());
				}
			}
		} catch (JSONException e) {
			WebUtils.warn("Could not parse json.");
			e.printStackTrace();
		}

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String jsonString = WebUtils.readRawResource(getApplicationContext(),
				R.raw.memes);
		clearMemes();
		insertMemes(jsonString);
		startService(new Intent(this, UpdateMemesService.class));
		
	}

}
