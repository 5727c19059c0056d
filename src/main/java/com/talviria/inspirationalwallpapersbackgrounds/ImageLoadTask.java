package com.talviria.inspirationalwallpapersbackgrounds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset image off the main thread, down to the size of its view, caches it, and shows
 * it only if the view still waits for this url (its tag), since a recycled view may have moved on.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
  private final ImageView view;
  private final String url;
  private final int targetSize;

  public ImageLoadTask(ImageView view, String url) {
    this.view = view;
    this.url = url;
    // MATCH_PARENT, WRAP_CONTENT or missing layout params give 0 or less, which turns downsampling
    // off.
    this.targetSize = view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
  }

  @Override
  protected BitmapDrawable doInBackground(Void... params) {
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // This pass reads only the size; decode reopens the asset for the second pass, since the
      // stream can't be rewound.
      options.inJustDecodeBounds = true;
      decode(options);
      options.inSampleSize = 1;
      // Largest power of two that keeps the width at least targetSize: 4000 px for a 500 px view
      // gives 8, a 500 px bitmap.
      while (targetSize > 0 && options.outWidth / (options.inSampleSize * 2) >= targetSize) {
        options.inSampleSize *= 2;
      }
      options.inJustDecodeBounds = false;
      Bitmap bitmap = decode(options);
      if (bitmap == null) {
        return null;
      }
      BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
      // Cached before the tag check, so a view that moved on still leaves the image in the cache.
      ImageCache.getInstance(view.getContext()).put(url, drawable);
      return drawable;
    } catch (IOException e) {
      return null;
    }
  }

  private Bitmap decode(BitmapFactory.Options options) throws IOException {
    InputStream in = view.getContext().getAssets().open(url);
    try {
      return BitmapFactory.decodeStream(in, null, options);
    } finally {
      in.close();
    }
  }

  @Override
  protected void onPostExecute(BitmapDrawable drawable) {
    if (drawable != null && url.equals(view.getTag())) {
      view.setImageDrawable(drawable);
    }
  }
}
