/*
 * Sends DynamicBanner events with the given action; the single-argument form passes a null label.
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$DynamicBannerEvent {

    public static void trackDynamicBanner(String action) {
        trackDynamicBannerLabel(action, null);
    }

    public static void trackDynamicBannerLabel(String action, String label) {
        Analytics$Event.trackLabeled("DynamicBanner", action, label);
    }
}
