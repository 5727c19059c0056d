package com.talviria.inspirationalwallpapersbackgrounds;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one in-memory cache of decoded images, keyed by asset path and bounded by an eighth of
 * the heap.
 */
public final class ImageCache {
  private static ImageCache instance;

  private final LruCache<String, BitmapDrawable> cache =
      new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String url, BitmapDrawable drawable) {
          return drawable.getBitmap().getByteCount();
        }
      };

  private ImageCache() {
  }

  /**
   * The context is not used; there is one cache for the whole process.
   */
  public static synchronized ImageCache getInstance(Context context) {
    if (instance == null) {
      instance = new ImageCache();
    }
    return instance;
  }

  /**
   * Returns the cached image, or starts the task that loads it and returns null.
   */
  public BitmapDrawable getDrawable(String url, ImageLoadTask task) {
    BitmapDrawable drawable = cache.get(url);
    if (drawable == null) {
      // An AsyncTask can run only once, so callers pass a new task on each call.
      task.execute();
    }
    return drawable;
  }

  void put(String url, BitmapDrawable drawable) {
    cache.put(url, drawable);
  }
}
