/*
 * Passes the intents that AndromoActivity.openEntry builds straight to the activity's
 * startActivity.
 */
package com.talviria.inspirationalwallpapersbackgrounds;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's own screens.
 */
public final class IntentLauncher {
  private IntentLauncher() {
  }

  public static void launch(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}
