/*
 * Opens MemeActivity for the meme at a fixed pager position. It reads the id from the adapter's
 * shared cursor at click time and passes it as the MEME_ID_TAG extra.
 */
package com.lorrotia.meme.ui;

import android.content.Intent;
import android.view.View;

import com.lorrotia.meme.data.Meme;

class CellClickListener implements View.OnClickListener {

	final MemeDroidPagerAdapter adapter;
	final int position;

	CellClickListener(MemeDroidPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		adapter.cursor.moveToPosition(position);
		final Meme meme = new Meme(adapter.cursor);
		
		Intent intent = new Intent(adapter.activity, MemeActivity.class);
		
		intent.putExtra("MEME_ID_TAG", meme.getId());
		adapter.activity.startActivity(intent);

	}
	
}
