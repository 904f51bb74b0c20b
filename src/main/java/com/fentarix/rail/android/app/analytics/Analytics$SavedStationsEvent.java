/*
 * Sends SavedStations events with the screen name as action; trackSavedStations sends no label or
 * value. The formatted form goes through sendLabelFormatted, where a null label becomes "null".
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$SavedStationsEvent {

    public static void trackSavedStations(String screenName) {
        trackSavedStationsValue(screenName, null, null);
    }

    public static void trackSavedStationsValue(String screenName, String label, Long value) {
        Analytics$Event.sendEvent("SavedStations", screenName, label, value);
    }

    public static void trackSavedStationsFormatted(String screenName, String label) {
        Analytics$Event.sendLabelFormatted("SavedStations", screenName, label);
    }
}
