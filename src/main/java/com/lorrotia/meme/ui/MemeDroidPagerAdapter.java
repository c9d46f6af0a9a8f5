/*
 * Adapts MemeDroid's memes cursor to a ViewPager, building one clickable image cell per row. The
 * cursor field is package-visible so CellClickListener can read the clicked row. Because
 * getItemPosition returns POSITION_NONE, each setCursor call makes the pager rebuild all pages.
 */
package com.lorrotia.meme.ui;

import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorrotia.meme.R;
import com.lorrotia.meme.data.Meme;
import com.lorrotia.meme.utils.lazy.ManagedImageView;

class MemeDroidPagerAdapter extends PagerAdapter {
	final MemeDroid activity;

	Cursor cursor;
	
	MemeDroidPagerAdapter(MemeDroid activity) {
		this.activity = activity;
	}

	public Cursor getCursor() {
		return cursor;
	}

	public void setCursor(Cursor c) {
		cursor = c;
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		if (cursor != null) {
			return cursor.getCount();
		}

		return 0;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v;
		ManagedImageView mi;

		v = activity.getLayoutInflater().inflate(R.layout.meme_cell, container,
				false);
		container.addView(v);

		mi = (ManagedImageView) v.findViewById(R.id.lazyImageView);

		// The listener keeps the position, not the meme, so it reads the row from whichever cursor
		// is current at click time.
		mi.setOnClickListener(new CellClickListener(MemeDroidPagerAdapter.this, position));

		// The pager requests only positions below getCount, so a cursor is set whenever this runs.
		cursor.moveToPosition(position);
		
		final Meme m = new Meme(cursor);
		mi.setUrl(m.getImage());
		activity.imageLoader.showImage(mi, R.drawable.imgplaceholder);

		return v;
	}

}
