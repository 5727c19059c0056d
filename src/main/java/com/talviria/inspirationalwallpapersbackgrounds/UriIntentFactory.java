package com.talviria.inspirationalwallpapersbackgrounds;

import android.net.Uri;

/**
 * Gives the Uri that an intent for a page's link carries.
 */
public final class UriIntentFactory {
  private UriIntentFactory() {
  }

  /**
   * The tag names the routing rule that handled the link; the returned Uri addresses the same
   * target.
   */
  public static Uri tagUri(Uri uri, int tag) {
    // The tag has no effect; uri comes back as the same object, null included.
    return uri;
  }

  /**
   * The target of a link of another app's scheme: the link itself, handed on as it is.
   */
  public static Uri resolveUri(Uri uri) {
    return uri;
  }
}
