/*
 * Shows a WebView screen that loads a bundled asset page chosen by an intent extra, or else a URL
 * from a string resource, and restores saved WebView state when the activity is recreated.
 * PageWebViewClient checks each navigation in handleUrlScheme. It sends phone, mail, map, store
 * and video links, and other non-web links when useCustomSchemes is set, to outside apps through
 * intents, and leaves web URLs to the WebView. It also keeps currentUrl and the loading flag,
 * which drive the refresh menu item and the offline dialog. ChromeWebClient answers geolocation
 * prompts, holding the WebView callback in pendingLocationCallback and pendingLocationOrigin until
 * onRequestPermissionsResult or the rationale dialog settles it. Lifecycle methods forward pause
 * and resume to the WebView and to cookie syncing, and toggle resumed, which gates the error
 * dialog.
 */
package com.talviria.inspirationalwallpapersbackgrounds;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html156383 extends AndromoActivity {
    /**
     * Both location permissions are requested together under request code 1, the code
     * onRequestPermissionsResult matches on.
     */
    private static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Static, so one helper is shared by every instance of this screen; shouldShowAds queries it
     * with the argument "none".
     */
    private static AndromoActivity.AdHelper adHelper = new AndromoActivity.AdHelper();
    /**
     * -1 means no theme chosen yet; onCreate fills it from AppSettings only while it still holds
     * -1.
     */
    int themeId = -1;

    private int pageId = -1;
    /**
     * When false, sms and smsto links go to the SMS intent. When true, they and any scheme other
     * than tel, mailto, geo, market and vnd.youtube go through the resolver branch of
     * handleUrlScheme.
     */
    private boolean useCustomSchemes = false;
    /**
     * Set in onPageStarted and cleared in onPageFinished; onCreateOptionsMenu reads it so a menu
     * built mid-load still shows the refresh item expanded.
     */
    private boolean loading = false;
    /**
     * While false, onCreate leaves WebView geolocation off and ChromeWebClient denies every origin
     * that asks.
     */
    private boolean geolocationEnabled = false;

    /**
     * One switch for the zoom and viewport settings applied in onCreate.
     */
    private boolean zoomEnabled = true;

    /**
     * Null until onCreateOptionsMenu runs, so every use checks it first.
     */
    MenuItem refreshItem;
    /**
     * Assigned in onCreate and set back to null by onRenderProcessGone after destroy, which is why
     * later callers test for null.
     */
    WebView webView;

    /**
     * True between onResume and onPause; handleErrorPage shows its dialog only while it is true.
     */
    private boolean resumed;
    /**
     * Geolocation prompt waiting on the runtime permission outcome; onRequestPermissionsResult
     * answers it and clears both fields.
     */
    private GeolocationPermissions.Callback pendingLocationCallback = null;
    private String pendingLocationOrigin = null;
    /**
     * URL of the last page load that started, other than about:blank; refresh and Retry reload it,
     * and handleErrorPage compares failing URLs against it.
     */
    private String currentUrl;

    /**
     * Invokes a public no-argument WebView method by name through reflection. Nothing happens when
     * webView is null, and a missing method or an exception thrown inside it is swallowed.
     */
    private void callWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
                // no such method, ignore
            } catch (IllegalAccessException e) {
                // ignore
            } catch (InvocationTargetException e) {
                // ignore
            }
        }
    }

    @Override
    protected final boolean isAdEnabled() {
        // Ads are off for this screen whatever adHelper would say.
        return false;
    }// isAdEnabled()

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(com.talviria.inspirationalwallpapersbackgrounds.R.array.activity_000_classes);
    }// getActivityClassNames()

    @Override
    protected final String getScreenName() {
        return "HTML Archive";
    }// getScreenName()

    @Override
    protected final String getActivityTitle() {
        return getString(com.talviria.inspirationalwallpapersbackgrounds.R.string.Html156383_activity_title);
    }// getActivityTitle()

    @Override
    protected final boolean shouldShowAds() {
        return adHelper.shouldShow(this, "none");
    }// shouldShowAds()

    @Override
    protected final void initContentView() {
        setContentView(com.talviria.inspirationalwallpapersbackgrounds.R.layout.webview_main);
    }// initContentView()

    @Override
    public final void loadAds() {
        super.loadAds();
    }// loadAds()

    /**
     * An expanded action view on the refresh item marks a load in progress; onPageFinished
     * collapses it again.
     */
    protected final void updateRefreshItem() {
        if (refreshItem != null) {
            refreshItem.expandActionView();
        }
    }// updateRefreshItem()

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }// onBackPressed()

    /**
     * Handles the WebView's storage-quota requests and geolocation prompts for pages in this
     * activity.
     */
    private final class ChromeWebClient extends WebChromeClient {
        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size and ignores the current and total quotas; an
            // estimate of 5 MB yields a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }// onExceededDatabaseQuota()

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // Three outcomes: both permissions already granted allows at once; missing
                // permissions with no rationale asks the system directly; otherwise an explanation
                // dialog comes first.
                if (ContextCompat.checkSelfPermission(Html156383.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Html156383.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The third argument false tells the WebView not to remember the decision, so
                    // the origin is asked again next time.
                    callback.invoke(origin, true, false);
                } else {
                    // no permissions yet
                    pendingLocationCallback = callback;
                    pendingLocationOrigin = origin;
                    // check should display rationale
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Html156383.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(Html156383.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // no rationale, request permission
                        ActivityCompat.requestPermissions(Html156383.this, locationPermissions, 1);
                    } else {
                        // has rationale display confirmation
                        String description = getString(com.talviria.inspirationalwallpapersbackgrounds.R.string.location_permission_request);
                        // One listener serves both buttons and tells them apart by the button id
                        // in which.
                        DialogInterface.OnClickListener geolocationDialogListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // request permission
                                        ActivityCompat.requestPermissions(Html156383.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // permission declined
                                        pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        // Dismissing the dialog with Back or an outside touch counts as a decline.
                        DialogInterface.OnCancelListener geolocationCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface arg0) {
                                pendingLocationCallback.invoke(pendingLocationOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(Html156383.this);
                        builder.setMessage(description)
                                .setPositiveButton(android.R.string.ok, geolocationDialogListener)
                                .setNegativeButton(android.R.string.cancel, geolocationDialogListener)
                                .setOnCancelListener(geolocationCancelListener)
                                .create().show();
                    }
                }
            } else {
                // Geolocation disabled: every origin is denied without any prompt.
                callback.invoke(origin, false, false);
            }
        }// onGeolocationPermissionsShowPrompt

    }//class ChromeWebClient

    /**
     * Routes navigations, tracks page-load state, handles load errors and renderer loss. lastUrl
     * holds the last URL handed off or allowed to load, which is used to recover when the WebView
     * lands on about:blank.
     */
    private final class PageWebViewClient extends WebViewClient {
        /**
         * Updated by most branches of handleUrlScheme and by both launch helpers; the about:blank
         * branch parses it to decide between replaying a handed-off link and reloading.
         */
        String lastUrl = "";

        /**
         * Returns true when the link was dealt with here and the WebView must not load it, false
         * to let the WebView load it. Checks run in order: app links, fixed schemes, the
         * custom-scheme resolver, then the asset and about:blank special cases.
         */
        private boolean handleUrlScheme(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String uriString = uri.toString();

            // App links are tested before any scheme; if opening fails only a toast is shown, and
            // the link is still consumed.
            if (UriChecks.isAppLink(uri)) {
                if (!AppLinkHelper.openAppLink(Html156383.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(com.talviria.inspirationalwallpapersbackgrounds.R.string.failed_to_open_url, UriChecks.getDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }

            // the following rules support native app integration
            if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call; the URI is passed through UriIntentFactory.tagUri with a numeric code
                // first.
                Uri intentUri = UriIntentFactory.tagUri(UriChecks.getDialUri(uri), 5432);
                launchActionIntent(Intent.ACTION_DIAL, intentUri, com.talviria.inspirationalwallpapersbackgrounds.R.string.dialer_not_available);
                return true;
            } else if (!useCustomSchemes && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                Uri smsUri = UriIntentFactory.tagUri(uri, 5432);
                launchUriIntent(smsUri, scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                Uri intentUri = UriIntentFactory.tagUri(uri, 5418);
                launchActionIntent(Intent.ACTION_VIEW, intentUri, com.talviria.inspirationalwallpapersbackgrounds.R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                Uri intentUri = UriIntentFactory.tagUri(uri, 5418);
                launchActionIntent(Intent.ACTION_VIEW, intentUri, com.talviria.inspirationalwallpapersbackgrounds.R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                // we assume URLs already have the market prefix here - e.g. market://details?id=com.package.name
                Uri intentUri = UriIntentFactory.tagUri(uri, 5432);
                launchActionIntent(Intent.ACTION_VIEW, intentUri, com.talviria.inspirationalwallpapersbackgrounds.R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                Uri intentUri = UriIntentFactory.tagUri(uri, 5383);
                launchActionIntent(Intent.ACTION_VIEW, intentUri, com.talviria.inspirationalwallpapersbackgrounds.R.string.no_app_found_to_open_url);
                return true;
            } else if (useCustomSchemes) {
                // allow URI to be further modified
                Uri targetUri = null;
                String targetUriString = null;
                boolean resolved = false;

                try {
                    // these URLs are handled by WebView normally, any 3rd party scheme requires custom handling
                    if (UriChecks.isWebUri(uri)) {
                        lastUrl = uriString;
                        return false;
                    }
                    // A failure here, including resolveUri returning null, leaves resolved false;
                    // targetUri stays null unless resolution itself succeeded, and that choice
                    // selects the toast below.
                    targetUri = UriIntentFactory.resolveUri(uri);
                    targetUriString = targetUri.toString();
                    resolved = true;
                } catch (Exception ex) {
                    // reported below
                }

                if (resolved) {
                    try {
                        // The inner catch treats a missing handler as handled with a toast; any
                        // other exception drops to the fallback messages below.
                        try {
                            AppLinkHelper.openUrl(view.getContext(), targetUriString);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getApplicationContext(), com.talviria.inspirationalwallpapersbackgrounds.R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }

                        lastUrl = targetUriString;
                        return true;
                    } catch (Exception ex) {
                        // reported below
                    }
                }

                // the URI could not be opened
                if (UriChecks.isWebUri(uri)) {
                    Toast.makeText(getApplicationContext(), getString(com.talviria.inspirationalwallpapersbackgrounds.R.string.failed_to_open_url, UriChecks.shorten(UriChecks.getDisplayString(uri))), Toast.LENGTH_SHORT).show();
                } else if (targetUri != null) {
                    Toast.makeText(getApplicationContext(), getString(com.talviria.inspirationalwallpapersbackgrounds.R.string.failed_to_open_url, UriChecks.getDisplayString(targetUri)), Toast.LENGTH_SHORT).show();
                    lastUrl = targetUriString;
                    return true;
                } else {
                    Toast.makeText(getApplicationContext(), getString(com.talviria.inspirationalwallpapersbackgrounds.R.string.failed_to_open_url, UriChecks.getDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uriString;
                return true;
            }

            // The WebView's internal asset page is left to the WebView without touching lastUrl.
            if ("file:///android_asset/webkit/".equals(uriString)) {
                // let the webview handle the URL
                return false;
            } else if ("about:blank".equalsIgnoreCase(uriString)) {
                // appears sometimes in a blank webview when opening a URL with custom scheme
                boolean isCustomScheme = false;
                Uri lastLoadedUri = null;
                // The single-pass do/while lets break skip the scheme test when parsing gives
                // null.
                do {
                    lastLoadedUri = Uri.parse(lastUrl);
                    if (lastLoadedUri == null) {
                        break;
                    }
                    String lastUriScheme = lastLoadedUri.getScheme();
                    if ("andromo".equals(lastUriScheme) || "tel".equals(lastUriScheme) || "mailto".equals(lastUriScheme) || "geo".equals(lastUriScheme) || "market".equals(lastUriScheme) || "vnd.youtube".equals(lastUriScheme) || "sms".equals(lastUriScheme) || "smsto".equals(lastUriScheme)) {
                        isCustomScheme = true;
                    }
                } while (false);

                if (isCustomScheme) {
                    handleUrlScheme(view, lastLoadedUri);
                    return true;
                } else {
                    // For any other recorded URL, that URL is loaded in place of the blank page.
                    view.loadUrl(lastUrl);
                    return true;
                }
            }

            // URL is valid so return false to allow the webview to handle it normally
            lastUrl = uriString;
            return false;
        }// handleUrlScheme()

        /**
         * Sets lastUrl before launching so the about:blank recovery can see the link. Any launch
         * failure shows the given message unless its id is 0 and returns false; handleUrlScheme
         * reports the link handled either way.
         */
        private boolean launchActionIntent(String action, Uri uri, int errorMessageResId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception ex) {
                if (errorMessageResId != 0) {
                    Toast.makeText(getApplicationContext(), errorMessageResId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }// launchActionIntent()

        /**
         * Same pattern for sms and smsto, with the intent built by AppLinkHelper.createSmsIntent
         * for the given scheme and a generic message on failure.
         */
        private boolean launchUriIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = AppLinkHelper.createSmsIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), com.talviria.inspirationalwallpapersbackgrounds.R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }// launchUriIntent()

        @Override
        public final void onLoadResource(WebView view, String url) {
        }// onLoadResource()

        @Override
        public final void onPageFinished(final WebView view, String url) {
            loading = false;
            if (refreshItem != null) {
                refreshItem.collapseActionView();
            }

            // Flushes cookies to storage after each page so they survive the process; the sync
            // manager was created in onCreate.
            CookieSyncManager.getInstance().sync();
            // A finished blank page, such as the one handleErrorPage loads, wipes the back
            // history; canGoBack is then false and Back leaves the activity instead of returning
            // to the failed page.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }// onPageFinished()

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Skipping about:blank keeps currentUrl on the real page after an error swaps in a
            // blank one, so Retry and refresh go back to it.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            loading = true;
            updateRefreshItem();
        }// onPageStarted()

        /**
         * Acts only when the failing URL equals currentUrl, meaning the main page failed; a broken
         * image or script at another URL is ignored. The page is replaced with about:blank, and a
         * retry dialog is shown only while the activity is resumed and not finishing.
         */
        private void handleErrorPage(final WebView view, String url) {
            if (currentUrl != null && currentUrl.equals(url)) {
                view.loadUrl("about:blank");

                // show alert dialog
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html156383.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // currentUrl still holds the failed URL, because onPageStarted ignores
                            // the blank page loaded just above.
                            if (currentUrl != null) {
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }// handleErrorPage()

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both error overloads pass the failing URL as a string to handleErrorPage.
            handleErrorPage(view, failingUrl);
        }// onReceivedError()

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            handleErrorPage(view, request.getUrl().toString());
        }// onReceivedError()

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // certificate errors, untrusted certificates included, cancel the load
            super.onReceivedSslError(view, handler, error);
        }// onReceivedSslError()

        /**
         * Returning true tells the system the loss was handled so the app process is not killed;
         * nulling webView makes the other methods skip it from then on.
         */
        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The Webview's render process is gone, clean up parts of the activity bound to the webview and prevent crashing
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }// onRenderProcessGone()

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }// shouldInterceptRequest()

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload hands its Uri straight to handleUrlScheme.
            return handleUrlScheme(view, request.getUrl());
        }// shouldOverrideUrlLoading()


        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Null or empty URL strings are consumed without loading anything.
            if (url != null && !url.equals("")) {
                return handleUrlScheme(view, Uri.parse(url));
            }
            lastUrl = url;
            return true;
        }// shouldOverrideUrlLoading()

    }//class PageWebViewClient

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme set before onCreate wins over the stored one.
        if (themeId == -1) {
            themeId = AppSettings.getThemeId(this);
        }

        setActivityTitle(com.talviria.inspirationalwallpapersbackgrounds.R.string.Html156383_activity_title);

        // The sync manager must exist before getInstance is called in onPageFinished, onPause and
        // onResume.
        CookieSyncManager.createInstance(this);
        webView = findViewById(com.talviria.inspirationalwallpapersbackgrounds.R.id.webView1);
        // Clients are attached before any load below, so onPageStarted tracking covers the first
        // page.
        webView.setWebChromeClient(new ChromeWebClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database path is the app's private databases folder, built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // Mixed-content mode and third-party cookie settings are only set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // Every zoom and viewport setting follows zoomEnabled; the on-screen zoom buttons stay
        // hidden regardless, leaving pinch zoom.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // Downloads go to an app that handles the URL with its MIME type; if none exists,
        // AppLinkHelper.openUrl receives the plain URL.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppLinkHelper.openUrl(webView.getContext(), url);
                }
            }
        });

        String navigationPage = "";

        Intent intent = getIntent();
        if (intent != null) {
            navigationPage = intent.getStringExtra("com.talviria.inspirationalwallpapersbackgrounds.NAVIGATION_PAGE");
        }
        // Priority: the navigation extra, then saved WebView state, then the default content URL.
        // Saved state is ignored whenever the extra is present.
        if (navigationPage != null && !navigationPage.equals("")) {
            // The extra is appended with no separator added, so "/page.html" gives the Html156383
            // asset folder followed by /page.html.
            String main = "file:///android_asset/Html156383";
            webView.loadUrl(main + navigationPage);
        } else {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(com.talviria.inspirationalwallpapersbackgrounds.R.string.Html156383_webview_content));
            }
        }
    }// onCreate()

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(com.talviria.inspirationalwallpapersbackgrounds.R.menu.webview_options_menu, menu);
        // The menu can be built after a load has already started, so an ongoing load expands the
        // item here.
        refreshItem = menu.findItem(com.talviria.inspirationalwallpapersbackgrounds.R.id.refresh);
        if (loading) {
            updateRefreshItem();
        }
        return super.onCreateOptionsMenu(menu);
    }// onCreateOptionsMenu()

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }// onDestroy()

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }// onKeyDown()

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case com.talviria.inspirationalwallpapersbackgrounds.R.id.refresh:
                if (webView != null) {
                    // Preferring currentUrl over reload means a page replaced by about:blank after
                    // an error is fetched again instead of reloading the blank page.
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }// switch
    }// onOptionsItemSelected()

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView and stops cookie syncing while in the background; clearing resumed
        // suppresses error dialogs until onResume.
        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }// onPause()

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes, or a result with no pending prompt, go to the base class.
        if (requestCode != 1 || pendingLocationCallback == null || pendingLocationOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // grant permissions only if every result is granted
        boolean granted = false;
        if (grantResults.length > 0) {
            granted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }

        pendingLocationCallback.invoke(pendingLocationOrigin, granted, false);
        // Cleared so a later result with code 1 takes the base-class path.
        pendingLocationCallback = null;
        pendingLocationOrigin = null;
    }// onRequestPermissionsResult()

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause: resumes the WebView and cookie syncing, and re-enables error dialogs.
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }// onResume()

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (webView != null) {
            // The back/forward list saved here is what onCreate restores when no navigation extra
            // is given.
            webView.saveState(bundle);
        }
    }// onSaveInstanceState()

    @Override
    protected void onStart() {
        super.onStart();
    }// onStart()

    @Override
    protected void onStop() {
        super.onStop();
    }// onStop()

}// Html156383
