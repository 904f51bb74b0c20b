/*
 * Sends StationInfo events with the given action; the one-argument form passes a null label.
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$StationInfoEvent {

    public static void trackStationInfo(String action) {
        trackStationInfoLabel(action, null);
    }

    public static void trackStationInfoLabel(String action, String label) {
        Analytics$Event.trackLabeled("StationInfo", action, label);
    }
}
