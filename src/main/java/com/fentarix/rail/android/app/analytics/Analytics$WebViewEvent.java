/*
 * Sends a WebView event with the screen name as action and the given label.
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$WebViewEvent {

    public static void trackWebView(String screenName, String label) {
        Analytics$Event.trackLabeled("WebView", screenName, label);
    }
}
