/*
 * Adapts MemeActivity's image cursor to a ViewPager, building one image cell per row and asking
 * the activity for more images as pages near the end. getItemPosition returns POSITION_NONE, so
 * every setCursor call makes the pager rebuild all pages.
 */
package com.lorrotia.meme.ui;

import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorrotia.meme.R;
import com.lorrotia.meme.data.Image;
import com.lorrotia.meme.utils.lazy.ManagedImageView;

class MemeActivityPagerAdapter extends PagerAdapter {

	final MemeActivity activity;
	private Cursor cursor;

	MemeActivityPagerAdapter(MemeActivity activity) {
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
		 return cursor != null ? cursor.getCount(): 0;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v;
		ManagedImageView mi;

		// Ask for more images when nearing the end of the loaded ones.
		if (position + 5 > activity.imageCount) {
			activity.requestImageUpdate();
		}

		v = activity.getLayoutInflater().inflate(R.layout.meme_cell, container,
				false);
		container.addView(v);

		mi = (ManagedImageView) v.findViewById(R.id.lazyImageView);
		// The pager only asks for positions below getCount, which is zero until a cursor is set.
		cursor.moveToPosition(position);
		final Image image = new Image(cursor);
		
		mi.setUrl(image.getUrl());
		activity.imageLoader.showImage(mi, R.drawable.imgplaceholder);

		
		return v;
	}

	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
