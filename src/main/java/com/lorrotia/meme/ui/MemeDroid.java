/*
 * Pages through all stored memes, loaded by a CursorLoader over the memes provider; clicking a
 * cell opens that meme's images. The first load restores the page saved as LAST_MEME, a key
 * written by this activity's onPause and by MemeActivity's onCreate. That first load also starts a
 * background refresh: InitMemeDBService when the table is empty, UpdateMemesService otherwise.
 * Later loads, such as those caused by the services changing the table, only preload icons and
 * swap the adapter's cursor.
 */
package com.lorrotia.meme.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mobclix.android.sdk.MobclixAdView;
import com.lorrotia.feedback.FeedbackActivity;
import com.lorrotia.feedback.MenuIds;
import com.lorrotia.feedback.ViewIds;
import com.lorrotia.meme.R;
import com.lorrotia.meme.data.Meme;
import com.lorrotia.meme.data.MemesProvider;
import com.lorrotia.meme.services.InitMemeDBService;
import com.lorrotia.meme.services.UpdateMemesService;
import com.lorrotia.meme.utils.lazy.BitmapCache;
import com.lorrotia.widgets.AdActivity;

public class MemeDroid
		extends
			AdActivity
		implements
			LoaderCallbacks<Cursor> {

	private MemeDroidPagerAdapter pagerAdapter;
	BitmapCache imageLoader;
	private ViewPager pager;
	private boolean firstLoad = true;

	/**
	 * Returns the cursor position associated with an id.
	 */
	private int findPosition(long id) {
		// Returns the first position whose meme id matches, or 0 when none does, so a LAST_MEME id
		// no longer in the table falls back to the first page. It leaves the adapter's cursor
		// moved.
		Cursor c = pagerAdapter.getCursor();
		c.moveToFirst();

		while (c.isAfterLast() == false) {
			long currentId;
			currentId = new Meme(c).getId();
			if (currentId == id) {
				return c.getPosition();
			}
			c.moveToNext();
		}
		return 0;
	}

	public void applyCursor(Loader<Cursor> loader, Cursor data) {
		// Walks the whole cursor and preloads each row's icon image.
		data.moveToFirst();

		while (data.isAfterLast() == false) {
			Meme m = new Meme(data);
			imageLoader.preload(m.getImage());
			data.moveToNext();
		}

		// The cursor is handed over before findPosition runs, because findPosition reads it
		// through the adapter.
		pagerAdapter.setCursor(data);

		if (firstLoad) {
			firstLoad = false;
			SharedPreferences p = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
	
			long id = p.getLong("LAST_MEME", -1);
	
			if (id != -1) {
				pager.setCurrentItem(findPosition(id));
			}
	
			// InitMemeDBService starts UpdateMemesService itself once it has seeded the table, so
			// exactly one of the two is started here.
			if (data.getCount() == 0) {
				startService(new Intent(this, InitMemeDBService.class));
			} else {
				startService(new Intent(this, UpdateMemesService.class));
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_pager);
		MobclixAdView adView;

		adView = (MobclixAdView) findViewById(R.id.banner_adview);
		attachAdView(adView);

		imageLoader = BitmapCache.getInstance(getApplicationContext());

		pager = (ViewPager) findViewById(R.id.galleryView);
		pagerAdapter = new MemeDroidPagerAdapter(MemeDroid.this);

		pager.setAdapter(pagerAdapter);

		// initLoader keeps an existing loader with id 0 across configuration changes and creates
		// one through onCreateLoader otherwise.
		getSupportLoaderManager().initLoader(0, null, this);

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle data) {
		return new CursorLoader(this, MemesProvider.CONTENT_URI, null, null,
				null, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(MenuIds.menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		applyCursor(loader, data);

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		pagerAdapter.setCursor(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// Only the feedback item is handled here; every other item goes to the superclass.
		if (itemId == ViewIds.feedback) {
			startActivity(new Intent(this, FeedbackActivity.class));
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		{
			// Saves the meme on the current page so the next first load can return to it; with no
			// meme loaded yet there is none to save.
			Cursor c = pagerAdapter.getCursor();
			// moveToPosition returns false for an empty cursor or a page index past its end.
			if (c == null || !c.moveToPosition(pager.getCurrentItem())) {
				return;
			}
			Meme m = new Meme(c);

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("LAST_MEME", m.getId());
			editor.commit();
		}
	}

}
