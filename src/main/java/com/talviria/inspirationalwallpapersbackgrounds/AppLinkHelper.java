package com.talviria.inspirationalwallpapersbackgrounds;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.UserManager;
import android.widget.Toast;

/**
 * Opens links in other apps, and tells which store and which wallpaper features the device has.
 */
public final class AppLinkHelper {
  private AppLinkHelper() {
  }

  /**
   * True where a device policy keeps the app from setting the wallpaper.
   */
  public static boolean isWallpaperDisabled() {
    // This restriction exists from Android 7.0 (API 24); earlier devices never report it.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return false;
    }
    // Needs the Application to have been created.
    UserManager users = (UserManager) AndromoApplication.getInstance().getSystemService(Context.USER_SERVICE);
    return users.hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
  }

  /**
   * Opens the entry that an app link names by its class, andromo://Html156383/page.html opening
   * Html156383 on page.html; false when no entry has that name or it can't be opened.
   */
  public static boolean openAppLink(Activity activity, Uri uri) {
    // Throws ClassCastException unless activity is an AndromoActivity.
    AndromoActivity screen = (AndromoActivity) activity;
    for (String className : screen.getActivityClassNames()) {
      // Matching after a dot keeps Html156383 from matching a class such as XHtml156383; the first
      // match wins.
      if (className.endsWith("." + uri.getHost())) {
        return screen.openEntry(className, uri.getPath());
      }
    }
    return false;
  }

  /**
   * Hands the url to the app that views it; throws ActivityNotFoundException when none does.
   */
  public static void openUrl(Context context, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // Needed when context is not an Activity, such as the Application.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Opens uri, else fallbackUrl, else tells that no app takes the store link.
   */
  public static void openWithFallback(Context context, String uri, String fallbackUrl) {
    try {
      openUrl(context, uri);
    } catch (ActivityNotFoundException e) {
      try {
        openUrl(context, fallbackUrl);
      } catch (ActivityNotFoundException e2) {
        Toast.makeText(context, R.string.no_app_found_to_open_market_link, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * A messaging intent for an sms: or smsto: link, its body= part as the message.
   */
  public static Intent createSmsIntent(Uri uri, String scheme) {
    // The limit of 2 keeps any later "?body=" inside the message: "+15550100?body=Hello" gives
    // "+15550100" and "Hello".
    String[] parts = uri.getSchemeSpecificPart().split("\\?body=", 2);
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(scheme + ":" + parts[0]));
    if (parts.length > 1) {
      intent.putExtra("sms_body", parts[1]);
    }
    return intent;
  }

  public static boolean isAmazonDevice() {
    return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
  }

  /**
   * The Amazon Appstore form of the app a store link names, "android?p=<package>" for
   * details?id=<package>, or "" when the link names no app.
   */
  public static String getAmazonAppId(String link) {
    String id = getPackageId(link);
    return id == null ? "" : "android?p=" + id;
  }

  /**
   * Huawei devices open store links in their own store, AppGallery.
   */
  public static boolean usesDeviceStore() {
    return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
  }

  /**
   * The device store's link to the app a store link names, or "" when it names no app.
   */
  public static String getDeviceStoreUri(Context context, String link) {
    String id = getPackageId(link);
    return id == null ? "" : "appmarket://details?id=" + id;
  }

  private static String getPackageId(String link) {
    Uri uri = Uri.parse("market://" + link);
    return "details".equals(uri.getHost()) ? uri.getQueryParameter("id") : null;
  }
}
