/*
 * Robolectric tests of the HTML screen Html156383. They cover which page it loads, how its
 * WebViewClient sends links to other apps or to the app's own entries, loading and refresh state,
 * back navigation, error retry, downloads and geolocation. start builds the screen with an
 * optional NAVIGATION_PAGE extra, and follow feeds a link to the installed WebViewClient and
 * returns the activity that link started. The tests read the screen's webView and refreshItem
 * fields directly, so those fields must stay visible to this package.
 */
package com.talviria.inspirationalwallpapersbackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HtmlTest {
  private static final String PAGES = "file:///android_asset/Html156383/";

  /**
   * A null page leaves out the extra altogether, so the screen falls back to index.html.
   */
  private static Html156383 start(String navigationPage) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Html156383.class);
    if (navigationPage != null) {
      intent.putExtra(AndromoActivity.NAVIGATION_PAGE, navigationPage);
    }
    return Robolectric.buildActivity(Html156383.class, intent).setup().get();
  }

  private static WebViewClient client(Html156383 html) {
    return shadowOf(html.webView).getWebViewClient();
  }

  /** Routes the link as a tap in the page would, and returns the intent it started, if any. */
  private static Intent follow(Html156383 html, String link) {
    // True means the screen handled the link itself instead of letting the WebView load it.
    assertTrue(client(html).shouldOverrideUrlLoading(html.webView, link));
    return shadowOf(html).getNextStartedActivity();
  }

  @Test
  public void opensTheBundledPageOrTheNavigationPage() {
    Html156383 html = start(null);
    assertEquals("About", html.getTitle().toString());
    assertEquals(PAGES + "index.html", shadowOf(html.webView).getLastLoadedUrl());
    // A navigation page such as "/contact.html" is loaded from the same asset folder.
    assertEquals(PAGES + "contact.html", shadowOf(start("/contact.html").webView).getLastLoadedUrl());
  }

  @Test
  public void linksOpenTheirApps() {
    Html156383 html = start(null);
    Intent dial = follow(html, "tel://+15550100");
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:+15550100", dial.getDataString());
    Intent mail = follow(html, "mailto:support@example.com");
    assertEquals(Intent.ACTION_VIEW, mail.getAction());
    assertEquals("mailto:support@example.com", mail.getDataString());
    // For sms links, the part after "?body=" becomes the sms_body extra and is dropped from the
    // Uri.
    Intent sms = follow(html, "sms:+15550100?body=Hello");
    assertEquals(Intent.ACTION_SENDTO, sms.getAction());
    assertEquals("sms:+15550100", sms.getDataString());
    assertEquals("Hello", sms.getStringExtra("sms_body"));
    // Web links return false, so the WebView loads them in the page itself.
    assertFalse(client(html).shouldOverrideUrlLoading(html.webView, "https://example.com/"));
  }

  @Test
  public void appLinkOpensTheEntryItNames() {
    Html156383 html = start(null);
    // An app link's host names the entry class, and its path is passed on as NAVIGATION_PAGE.
    Intent page = follow(html, "andromo://Html156383/contact.html");
    assertEquals(Html156383.class.getName(), page.getComponent().getClassName());
    assertEquals("/contact.html", page.getStringExtra(AndromoActivity.NAVIGATION_PAGE));
    assertEquals(Gallery195179.class.getName(), follow(html, "andromo://Gallery195179").getComponent().getClassName());
    // An unknown entry starts nothing and shows a toast instead.
    follow(html, "andromo://Nowhere");
    assertEquals("Failed to open andromo://Nowhere", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void linkThatNoAppTakesShowsItsToast() {
    // Makes startActivity fail when no activity resolves, which is what drives the screen's "no
    // app" toasts.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    Html156383 html = start(null);
    follow(html, "geo:0,0?q=Helsinki");
    assertEquals("No app found to open the map location", ShadowToast.getTextOfLatestToast());
    follow(html, "tel:+15550100");
    assertEquals("No dialer is available", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void refreshShowsLoadingAndReloadsTheCurrentPageAndBackGoesThroughHistory() {
    Html156383 html = start(null);
    String contact = PAGES + "contact.html";
    shadowOf(html.webView).pushEntryToHistory(PAGES + "index.html");
    shadowOf(html.webView).pushEntryToHistory(contact);
    // Starting a page expands the refresh item's action view, which shows loading; finishing the
    // page collapses it again.
    client(html).onPageStarted(html.webView, contact, null);
    assertTrue(html.refreshItem.isActionViewExpanded());
    client(html).onPageFinished(html.webView, contact);
    assertFalse(html.refreshItem.isActionViewExpanded());

    // Refresh reloads the current entry in history, not the bundled start page.
    assertTrue(html.onOptionsItemSelected(html.refreshItem));
    assertEquals(contact, shadowOf(html.webView).getLastLoadedUrl());
    // With history behind it, the back key is consumed and the WebView steps back one page.
    assertTrue(html.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertEquals(PAGES + "index.html", html.webView.getUrl());
  }

  @Test
  public void backAndSavingStateOutliveTheRenderProcess() {
    Html156383 html = start(null);
    // With no assertions, this test passes only if back and state saving throw nothing once the
    // render process is gone.
    client(html).onRenderProcessGone(html.webView, null);
    html.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    html.onSaveInstanceState(new Bundle());
  }

  @Test
  public void failedPageOffersRetry() {
    Html156383 html = start(null);
    String page = PAGES + "missing.html";
    client(html).onPageStarted(html.webView, page, null);
    client(html).onReceivedError(html.webView, WebViewClient.ERROR_FILE_NOT_FOUND, "missing", page);
    // A failed page is replaced by a blank one, and a dialog offers to retry.
    assertEquals("about:blank", shadowOf(html.webView).getLastLoadedUrl());
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The retry runs through the main looper, so the queue has to be idled before the failed page
    // shows as reloaded.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(page, shadowOf(html.webView).getLastLoadedUrl());
  }

  @Test
  public void downloadGoesToTheAppForItsType() {
    Html156383 html = start(null);
    // A download goes out as an intent that carries the file's Uri together with its MIME type.
    shadowOf(html.webView).getDownloadListener()
        .onDownloadStart("https://example.com/quotes.pdf", "", "", "application/pdf", 100);
    Intent download = shadowOf(html).getNextStartedActivity();
    assertEquals(Uri.parse("https://example.com/quotes.pdf"), download.getData());
    assertEquals("application/pdf", download.getType());
  }

  @Test
  public void geolocationPromptIsRefused() {
    Html156383 html = start(null);
    final Boolean[] allowed = new Boolean[1];
    shadowOf(html.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(
        "https://example.com", (origin, allow, retain) -> allowed[0] = allow);
    // The screen must answer a geolocation prompt with false, refusing it.
    assertEquals(Boolean.FALSE, allowed[0]);
  }
}
