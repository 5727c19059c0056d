package com.talviria.inspirationalwallpapersbackgrounds;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values the app keeps in its default shared preferences.
 */
public final class AppSettings {
  private AppSettings() {
  }

  /**
   * The stored theme, or the application's own theme when none is stored.
   */
  public static int getThemeId(Context context) {
    // The application's theme is 0 when the manifest sets none.
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getInt("theme_id", context.getApplicationInfo().theme);
  }
}
