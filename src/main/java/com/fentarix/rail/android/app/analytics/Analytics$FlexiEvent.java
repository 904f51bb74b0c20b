/*
 * Sends Flexi events with the screen name as action; trackFlexi forwards to trackFlexiValue with a
 * null value.
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$FlexiEvent {

    public static void trackFlexi(String screenName, String label) {
        trackFlexiValue(screenName, label, null);
    }

    public static void trackFlexiValue(String screenName, String label, Long value) {
        Analytics$Event.sendEvent("Flexi", screenName, label, value);
    }
}
