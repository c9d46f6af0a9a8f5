/*
 * Caps fling velocities at 0.9 of the view's width and height before handing the fling to Gallery;
 * the constructors only pass through to Gallery.
 */
package com.lorrotia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that limits fling velocity to 0.9 of the view's width and height.
 * 
 */
public class GalleryNoSlide extends Gallery {


	public GalleryNoSlide(Context context) {
		super(context);

	}
	public GalleryNoSlide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public GalleryNoSlide(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
      float velocityY) {
	  // Each component is held within plus or minus 0.9 of the view's size in pixels: for a
	  // 480-wide gallery, a velocityX of 2000 becomes 432 and -2000 becomes -432, while 300 is
	  // unchanged.
	  float scaledVX = Math.max(Math.min(velocityX, getWidth() * 0.9f), 0.9f * -getWidth());
	  float scaledVY = Math.max(Math.min(velocityY, getHeight() * 0.9f), 0.9f * -getHeight());
	  return super.onFling(e1, e2, scaledVX, scaledVY);
	}

	
}
