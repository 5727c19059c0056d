package com.talviria.inspirationalwallpapersbackgrounds;

import android.app.Application;

/**
 * The app's Application; static code without a Context of its own reaches resources through it.
 */
public class AndromoApplication extends Application {
  private static AndromoApplication instance;

  public static AndromoApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Until this has run, getInstance returns null, so the static helpers that use it fail before
    // then.
    instance = this;
  }
}
