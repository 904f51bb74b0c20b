/*
 * Sends EmptyStateCallToAction events with the screen name as action; the one-argument form passes
 * a null label.
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$CTAEvent {

    public static void trackCallToAction(String screenName) {
        trackCallToActionLabel(screenName, null);
    }

    public static void trackCallToActionLabel(String screenName, String label) {
        Analytics$Event.trackLabeled("EmptyStateCallToAction", screenName, label);
    }
}
