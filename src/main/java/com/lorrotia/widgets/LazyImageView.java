package com.lorrotia.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

/**
 * Image view for a url whose bitmap is stored first and shown when run.
 *
 */
public class LazyImageView extends ImageView  implements Runnable {
	
	private String url;
	
	/**
	 * Bitmap waiting to be displayed.
	 */
	private Bitmap bitmap;


  /**
   * Passes a null Context to ImageView.
   */
  protected LazyImageView() {
    super(null);
  }

  public LazyImageView(Context context) {
    super(context);
  }

  public LazyImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

	/**
   * @return bitmap used to display the image
   */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
   * @return url for the image
   */
	public String getUrl() {
		return url;
	}

	/**
	 * Used to do final update for the image, usually in the UI thread.
	 */
	@Override
	public void run() {
		// The pending bitmap is cleared after it is shown. Running again shows null and empties
		// the view.
		setImageBitmap(bitmap);
		postInvalidate();
		bitmap = null;
	}

	/**
   * @param bitmap
   *            bitmap used to display the image
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
	  if (bm != null) {
  		// A low-density bitmap is scaled up by ImageView on denser screens. The density is set on
  		// the bitmap itself, so it applies wherever that bitmap is drawn.
  		bm.setDensity(DisplayMetrics.DENSITY_LOW);
	  }
		// Any bitmap, null included, makes the view visible.
		this.setVisibility(View.VISIBLE);
		super.setImageBitmap(bm);
	}
	
	/**
	 * Mark this image view as loading.
	 * @param loading true if we are attempting to load new data.
	 */
	public void setLoading(boolean loading) {
		if (loading) {
		  // Goes straight to super so the view is emptied without being made visible. Passing
		  // false does nothing.
		  super.setImageBitmap(null);
		}
	}

	/**
   * @param url
   *            url to place the image
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
