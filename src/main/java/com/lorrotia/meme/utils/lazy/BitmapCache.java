package com.lorrotia.meme.utils.lazy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.lorrotia.widgets.WebUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Image cache.
 * Supports caching to disk (via sdcard), soft cache and showing placeholder
 * images.
 * <p>
 * To use create a {@link ManagedImageView}, set its url and use the
 * {@link BitmapCache#showImage(ManagedImageView, int)} method to load the image
 * with a placeholder shown until it is ready.
 * <p>
 * The cache is a singleton.
 */
public class BitmapCache {

  /**
   * Directory for the cached image files, ending with a separator.
   */
  String cacheDir;

  /**
   * Load tasks that are still running, keyed by hashed url. Synchronized, as the load threads
   * remove their tasks; a task takes views and delivers to them only while holding this map.
   */
  Map<String, BitmapLoadTask> pendingTasks;

  /**
   * Soft references to loaded bitmaps, keyed by hashed url. Lets the GC free
   * them when needed. Synchronized, as the load threads fill it.
   */
  Map<String, SoftReference<Bitmap>> softCache;

  /**
   * Placeholder bitmaps, decoded once per resource id.
   */
  private SparseArray<Bitmap> resourceBitmaps;

  /**
   * Created eagerly. cacheDir stays null until the first getInstance call supplies a Context.
   */
  private static BitmapCache instance = new BitmapCache();

  private BitmapCache() {
    resourceBitmaps = new SparseArray<>();
    softCache = Collections.synchronizedMap(new HashMap<>());
    pendingTasks = Collections.synchronizedMap(new HashMap<>());
  }

  public static BitmapCache getInstance(Context context) {
    // Only a call that finds the directory unset resolves it, so later contexts never change it.
    // The trailing separator lets a hashed key be appended directly as a file name.
    if (instance.cacheDir == null || instance.cacheDir.length() == 0) {
      instance.cacheDir = WebUtils.getDefaultCacheDir(context) + File.separator;
    }
    return instance;
  }

  /**
   * Load an image into the view from the internet (or file cache). The
   * placeholder image is shown until the image has been loaded, unless the
   * image is already in the soft cache.
   *
   * @param imageView view to place the image into.
   * @param resourceID id of the placeholder drawable
   */
  public void showImage(ManagedImageView imageView, int resourceID) {
    // The hex hash of the url bytes is the shared key: the same url always maps to the same
    // soft-cache entry, pending task and disk file.
    String cacheKey = WebUtils.hashHex(imageView.getUrl().getBytes());
    SoftReference<Bitmap> ref = softCache.get(cacheKey);

    /*
     * We have a hit in the soft cache, use it.
     */
    if ((ref != null) && (ref.get() != null)) {
      imageView.setImageBitmap(ref.get());
      WebUtils.debug("Bitmap cache hit:" + imageView.getUrl());
    } else {
      // A missing entry and one whose bitmap the GC has cleared both count as a miss.
      WebUtils.debug("Queued:" + imageView.getUrl());
      // Each placeholder is decoded once per resource id and kept for the life of the cache.
      Bitmap placeholder = resourceBitmaps.get(resourceID);
      if (placeholder == null) {
        placeholder = BitmapFactory.decodeResource(imageView.getResources(),
            resourceID);
        resourceBitmaps.append(resourceID, placeholder);
      }
      imageView.setImageBitmap(placeholder);
      // Views asking for the same url share one task, so the image is fetched once and delivered
      // to all of them.
      synchronized (pendingTasks) {
        BitmapLoadTask task = pendingTasks.get(cacheKey);
        if (task == null) {
          task = new BitmapLoadTask(this, cacheKey, imageView.getUrl());
          pendingTasks.put(cacheKey, task);
        }
        task.addView(imageView);
      }
    }
  }

  public void preload(String url) {
    String cacheKey = WebUtils.hashHex(url.getBytes());
    SoftReference<Bitmap> ref = softCache.get(cacheKey);

    /*
     * We have a hit in the soft cache, use it.
     */
    if ((ref != null) && (ref.get() != null)) {
      WebUtils.debug("Preload Bitmap cache hit:" + url);
    } else {
      WebUtils.debug("Preload Queued:" + url);
      BitmapLoadTask task = pendingTasks.get(cacheKey);
      if (task == null) {
        task = new BitmapLoadTask(this, cacheKey, url);
        pendingTasks.put(cacheKey, task);
      }
      // start is called even for an existing task. It only skips starting a thread while that
      // task's loading flag is set.
      task.start();
    }
  }

  /**
   * Returns null when the file existed but could not be decoded, and deletes that file. Otherwise
   * it returns the File, which may not exist.
   */
  public File getCacheFile(String url) {
    String key = cacheDir + WebUtils.hashHex(url.getBytes());
    File file = new File(key);
    if (file.exists()) {
      Bitmap bitmap = BitmapFactory.decodeFile(key);
      if (bitmap == null) {
        WebUtils.warn("SD Card cache corrupt: " + url);
        file.delete();
        file = null;
      }
    }
    return file;
  }

  /**
   * Blocks the calling thread on a soft-cache miss. The task it creates is not put in
   * pendingTasks. Returns null if neither disk nor network yields an image.
   */
  public Bitmap fetchBitmap(String url) {
    String cacheKey = WebUtils.hashHex(url.getBytes());
    SoftReference<Bitmap> ref = softCache.get(cacheKey);

    /*
     * We have a hit in the soft cache, use it.
     */
    if (ref != null) {
      Bitmap bitmap = ref.get();
      if (bitmap != null) {
        WebUtils.debug("Preload Bitmap cache hit:" + url);
        return bitmap;
      }
    }
    WebUtils.debug("Preload Queued:" + url);
    BitmapLoadTask task = new BitmapLoadTask(this, cacheKey, url);
    return task.loadBitmap();
  }

}
