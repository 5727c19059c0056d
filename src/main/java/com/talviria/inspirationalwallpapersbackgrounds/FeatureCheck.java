package com.talviria.inspirationalwallpapersbackgrounds;

import android.app.Activity;
import android.content.Intent;

/**
 * Which apps the device has for setting a wallpaper.
 */
public final class FeatureCheck {
  private FeatureCheck() {
  }

  /**
   * Whether an app takes "Set as" for an image.
   */
  public static boolean hasWallpaperChooser() {
    return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
  }

  /**
   * Whether the system's wallpaper picker is there when no app takes "Set as".
   */
  public static boolean hasFallback() {
    return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
  }

  /**
   * Throws ActivityNotFoundException when hasFallback is false, so check that first.
   */
  public static void showFallback(Activity activity) {
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }

  private static boolean resolves(Intent intent) {
    // Uses the Application, so it must have been created; an empty list means no app takes the
    // intent.
    return !AndromoApplication.getInstance().getPackageManager()
        .queryIntentActivities(intent, 0).isEmpty();
  }
}
