package com.lorrotia.meme.utils.lazy;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorrotia.widgets.WebUtils;

/**
 * Image view that remembers the url of its image. A loaded bitmap is handed
 * over with setTempBitmap and applied when the view is run on the UI thread.
 */
public class ManagedImageView extends ImageView implements Runnable {

  private String tag = ManagedImageView.class.getName();
  public String url;
  private Bitmap tempBitmap;

  public ManagedImageView(Context context) {
    super(context);
  }

  public ManagedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);

  }

  public ManagedImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public String getUrl() {
    return url;
  }

  @Override
  public void run() {
    // Meant to be posted to the UI thread after setTempBitmap. Clearing tempBitmap after use means
    // a second run without a new bitmap only logs a warning.
    if (tempBitmap == null) {
      WebUtils.warn("Tried to run with no temp bitmap in place.");
    } else {
      setImageBitmap(tempBitmap);
      tempBitmap = null;
    }
  }

  @Override
  public void setImageBitmap(Bitmap bitmap) {
    super.setImageBitmap(bitmap);
  }

  /**
   * A null bitmap is ignored, so any bitmap already pending stays in place.
   */
  public void setTempBitmap(Bitmap bitmap) {
    if (bitmap == null) {
      WebUtils.warn("Someone set a null temp bitmap on a ManagedImageView");
    } else {
      tempBitmap = bitmap;
    }
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
