/*
 * Drives the gallery's options menu under Robolectric and checks which intent each entry starts.
 * choose builds a fresh gallery on each call, so each call sees whatever shadow state the test set
 * before it: the manufacturer, the registered resolvers and strict activity checking. The store
 * entry's link depends on both the manufacturer and on whether an app resolves the link.
 */
package com.talviria.inspirationalwallpapersbackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
  private static final String APP_ID = "com.talviria.inspirationalwallpapersbackgrounds";

  /** Chooses the options-menu entry at position in a freshly started gallery, and returns the intent it started. */
  private static Intent choose(int position) {
    Gallery195179 gallery = Robolectric.buildActivity(Gallery195179.class).setup().get();
    Menu menu = new RoboMenu(gallery);
    gallery.onCreateOptionsMenu(menu);
    // Positions 1 to 3 are used below, so the menu must hold exactly four entries or the test
    // stops here rather than on a wrong item.
    assertEquals(4, menu.size());
    assertTrue(gallery.onOptionsItemSelected(menu.getItem(position)));
    // Yields null when the selection started no activity.
    return shadowOf(gallery).getNextStartedActivity();
  }

  @Test
  public void htmlEntryOpensTheHtmlScreen() {
    assertEquals(Html156383.class.getName(), choose(1).getComponent().getClassName());
  }

  @Test
  public void storeEntryOpensTheMarketLinkElseTheWebStore() {
    Intent market = choose(2);
    assertEquals(Intent.ACTION_VIEW, market.getAction());
    assertEquals("market://details?id=" + APP_ID, market.getDataString());

    // Only this web link gets a resolving activity, so the market link stays unresolved once
    // checking is on.
    String web = "http://play.google.com/store/apps/details?id=" + APP_ID;
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "com.example.browser";
    browser.activityInfo.name = "Browser";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
    // With checking on, starting an intent that no registered activity handles fails, which forces
    // the fallback to the web link asserted next.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    assertEquals(web, choose(2).getDataString());
    // Entry 3 starts nothing here, and only the toast reports that its link found no app.
    assertNull(choose(3));
    assertEquals("No app found to open the store link", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void amazonDeviceOpensTheAmazonLinkOrSaysTheLinkHasNoApp() {
    // Amazon devices switch the store entry to the amzn link scheme.
    ShadowBuild.setManufacturer("Amazon");
    assertEquals("amzn://apps/android?p=" + APP_ID, choose(2).getDataString());
    assertNull(choose(3));
    assertEquals("Unable to open the store link", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void deviceStoreOpensItsOwnLink() {
    ShadowBuild.setManufacturer("HUAWEI");
    assertEquals("appmarket://details?id=" + APP_ID, choose(2).getDataString());
    assertNull(choose(3));
  }
}
