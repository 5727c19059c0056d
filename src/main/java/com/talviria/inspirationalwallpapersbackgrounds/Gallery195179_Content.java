/*
 * Decodes the asset photo chosen by the "index_position" extra into one ImageView and makes that
 * view the whole screen. AndromoActivity.onCreate calls initContentView before it sets the title.
 */
package com.talviria.inspirationalwallpapersbackgrounds;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the full photo at the "index_position" extra, under the gallery's title.
 */
public class Gallery195179_Content extends AndromoActivity {
  @Override
  protected final String getActivityTitle() {
    return getString(R.string.Gallery195179_activity_title);
  }

  @Override
  protected final void initContentView() {
    ImageView photo = new ImageView(this);
    String[] photoFiles = getResources().getStringArray(R.array.Gallery195179_photo_files);
    // With no extra the index is 0, so the first photo is shown.
    int position = getIntent().getIntExtra("index_position", 0);
    try {
      InputStream in = getAssets().open("Gallery195179/gallery_934777_548182_195179/" + photoFiles[position]);
      try {
        photo.setImageDrawable(Drawable.createFromStream(in, photoFiles[position]));
      } finally {
        in.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    setContentView(photo);
  }
}
