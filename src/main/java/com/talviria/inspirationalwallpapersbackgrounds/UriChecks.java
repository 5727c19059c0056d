package com.talviria.inspirationalwallpapersbackgrounds;

import android.net.Uri;

/**
 * Tests and display forms of the links a page opens.
 */
public final class UriChecks {
  private static final int MAX_DISPLAY_LENGTH = 50;

  private UriChecks() {
  }

  /**
   * The app's own links, such as andromo://Html156383/page.html, open one of its entries.
   */
  public static boolean isAppLink(Uri uri) {
    // The comparison is exact and lower case, so a scheme written as ANDROMO does not match.
    return "andromo".equals(uri.getScheme());
  }

  public static boolean isWebUri(Uri uri) {
    String scheme = uri.getScheme();
    // file counts too, so local pages are treated like web pages.
    return "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme);
  }

  /**
   * A tel: link in the form the dialer takes: tel://123 becomes tel:123.
   */
  public static Uri getDialUri(Uri uri) {
    String number = uri.getSchemeSpecificPart();
    if (number.startsWith("//")) {
      number = number.substring(2);
    }
    return Uri.parse("tel:" + number);
  }

  public static String getDisplayString(Uri uri) {
    // Percent escapes are decoded for display: a%20b shows as "a b".
    return Uri.decode(uri.toString());
  }

  /**
   * Cuts a long text to its first characters followed by an ellipsis.
   */
  public static String shorten(String text) {
    if (text.length() <= MAX_DISPLAY_LENGTH) {
      return text;
    }
    // 47 characters plus the ellipsis keep the result at exactly 50.
    return text.substring(0, MAX_DISPLAY_LENGTH - 3) + "...";
  }
}
