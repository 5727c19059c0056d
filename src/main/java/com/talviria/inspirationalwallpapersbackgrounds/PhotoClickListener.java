package com.talviria.inspirationalwallpapersbackgrounds;

/**
 * Told which gallery cell was tapped.
 */
public interface PhotoClickListener {
  /**
   * position counts the gallery's cells from 0.
   */
  void onPhotoClicked(int position);
}
