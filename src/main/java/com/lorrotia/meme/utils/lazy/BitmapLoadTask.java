package com.lorrotia.meme.utils.lazy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.lorrotia.widgets.WebUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles a single image fetch.
 *
 */
class BitmapLoadTask implements Runnable {

  /**
   * Is the task running
   */
  private boolean loading;

  /**
   * The views that are waiting on this image.
   */
  private ArrayList<WeakReference<ManagedImageView>> views;

  /**
   * Hashed url, used as the cache key and as the file name on disk.
   */
  private String cacheKey;

  /**
   * URI of the image.
   */
  private String url;
  
  /**
   * Parent cache that contains this image.
   */
  final BitmapCache cache;

  /**
   * Create a new task for the image.
   * 
   * @param parent
   *          cache the loaded image is stored in.
   * @param cacheKey
   *          key used to hash the url.
   * @param url
   *          URL we want to load.
   */
  BitmapLoadTask(BitmapCache parent, String cacheKey, String url) {
    cache = parent;
    this.views = new ArrayList<>();
    this.cacheKey = cacheKey;
    this.url = url;
  }

  /**
   * Deliver the image to the relevant views.
   * 
   * @param bitmap
   *          actual image to place into the view(s)
   */
  private void deliver(Bitmap bitmap) {
    // A null bitmap is only logged. It is still handed on, and setTempBitmap then ignores it.
    if (bitmap == null) {
      WebUtils.warn("Don't send me null bitmaps!");
    }
    // Held while delivering, so that no view is added meanwhile, nor to this task once removed.
    synchronized (cache.pendingTasks) {
      Iterator<WeakReference<ManagedImageView>> iter = views.iterator();
      /*
       * Update all the listeners
       */
      while (iter.hasNext()) {
        // Views are held weakly so a pending load does not keep a discarded view alive. Views
        // already collected are skipped.
        ManagedImageView managed = iter.next().get();

        // A view whose url has changed since it was queued is skipped, so it never shows another
        // url's image.
        if (managed != null && managed.getUrl().equals(url)) {
          managed.setTempBitmap(bitmap);
          // Posting the view itself as a Runnable applies the bitmap on the UI thread.
          new Handler(Looper.getMainLooper()).post(managed);
        }

      }
      // Removing the task lets a later request for this url start a fresh one.
      cache.pendingTasks.remove(cacheKey);
    }
  }

  /**
   * Load the image from the SDCard, if it is present. A file that cannot be
   * decoded is deleted.
   * 
   * @return bitmap or null if the bitmap was not in the cache.
   */
  private Bitmap loadFromDisk() {
    Bitmap bitmap = null;
    // cacheDir ends with a separator, so the hashed key is the file name.
    String key = cache.cacheDir + cacheKey;
    File imageFile = new File(key);
    if (imageFile.exists()) {
      bitmap = BitmapFactory.decodeFile(key);
    
      if (bitmap == null) {
        WebUtils.warn("SD Card cache corrupt: " + url);
        // Deleting an undecodable file makes the next load fall through to the network.
        imageFile.delete();
      } else {
        WebUtils.debug("SD Card hit:" + url);
        cache.softCache.put(cacheKey, new SoftReference<>(bitmap));
      }
    }
    return bitmap;
  }

  /**
   * Load the bitmap from the net. Will write the byte array to the sdcard so
   * later loads will be faster.
   * 
   * @return image that was just fetched or null if image could not be found.
   */
  private Bitmap loadFromNetwork() {
    Bitmap bitmap = null;
    byte[] data = WebUtils.fetchBytes(url);
    if (data != null) {
      bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
      if (bitmap == null) {
        loading = false;
      } else {
        WebUtils.debug("internet hit:" + url);
        cache.softCache.put(cacheKey, new SoftReference<>(bitmap));
        // Only bytes that decoded into a bitmap are written to the disk cache.
        WebUtils.writeBytesToFile(data, cache.cacheDir + cacheKey);
      }
    } else {
      loading = false;
    }
    return bitmap;
  }

  /**
   * Start the loading the task. This will load the image in a separate thread.
   */
  public void start() {
    // loading is set at the start of run on the new thread. It is cleared when no source has the
    // image.
    if (!loading) {
      (new Thread(this)).start();
    }
  }

  /**
   * Add a view to the listeners. These will be updated when the image is done
   * downloading.
   * 
   * @param view view that is waiting on the bitmap to be downloaded
   */
  public void addView(ManagedImageView view) {
    // Each call adds an entry, so a view added twice is listed twice. Every call also tries to
    // start the load.
    views.add(new WeakReference<>(view));
    start();
  }

  /**
   * Load the bitmap, first from disk, second from network. The caller must
   * handle background thread execution.
   * 
   * @return computed bitmap.
   */
  public Bitmap loadBitmap() {
    // Disk first, then network. Runs on the calling thread and delivers to no views.
    Bitmap bitmap = loadFromDisk();
    if (bitmap == null) {
      bitmap = loadFromNetwork();
      if (bitmap == null) {
        return null;
      }
    }
    return bitmap;
  }

  /**
   * Run method of the task. This does the work of the task, loading an image
   * from disk or network and then delivering it.
   */
  @Override
  public void run() {
    // Set before any I/O so that start calls made during the load start no further threads.
    loading = true;

    /*
     * See if we have the file on disk. If we do, we can use it immediately,
     * otherwise we will need to actually hit the net.
     */
    Bitmap bitmap = loadFromDisk();
    if (bitmap != null) {
      deliver(bitmap);
    } else {
      /*
       * We can't find it on disk, lets try the net.
       */
      bitmap = loadFromNetwork();
      if (bitmap != null) {
        deliver(bitmap);
      } else {
        /*
         * Neither source had the image.
         */
        loading = false;
      }
    }
  }
}
