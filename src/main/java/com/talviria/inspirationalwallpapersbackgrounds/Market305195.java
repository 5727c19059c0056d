/*
 * Opens a store page named by the Market305195_sublink string resource, choosing by device among a
 * vendor app store, a device store, or Play. Each branch hands AppLinkHelper.openWithFallback a
 * native URI to try first and a web URL as fallback.
 */
package com.talviria.inspirationalwallpapersbackgrounds;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market305195 {
	public void runIntent(Context ctx) {
        Resources res = ctx.getApplicationContext().getResources();
		String openLink = res.getString(R.string.Market305195_sublink);

        if (AppLinkHelper.isAmazonDevice()) {
            // Use Amazon App Store links
            String appId = AppLinkHelper.getAmazonAppId(openLink);
            // An empty app id extracted from the link shows a toast and opens nothing.
            if (appId.length() > 0) {
                String amazonUrl = "http://www.amazon.com/gp/mas/dl/";
                AppLinkHelper.openWithFallback(ctx, "amzn://apps/" + appId, amazonUrl + appId);
            } else {
                Toast.makeText(ctx, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (AppLinkHelper.usesDeviceStore()) {
            String storeUri = AppLinkHelper.getDeviceStoreUri(ctx, openLink);
            // A null or empty device-store URI opens nothing silently; otherwise the same URI
            // serves as both attempt and fallback.
            if (storeUri != null && !storeUri.equals("")) {
                AppLinkHelper.openWithFallback(ctx, storeUri, storeUri);
            }
        } else {
            String storeUrl = "http://play.google.com/store/";
            // Prefix picks the web base: "details?id=x" gets the apps path, other links the store
            // root.
            if (openLink.startsWith("details?") || openLink.startsWith("developer?")) {
                storeUrl = "http://play.google.com/store/apps/";
            } else if (openLink.startsWith("dev?")) {
                storeUrl = "https://play.google.com/store/apps/";      // developer link
            }
            AppLinkHelper.openWithFallback(ctx, "market://" + openLink, storeUrl + openLink);
        }
	}
}
