/*
 * Sends CarPark events with the screen name as action; the one-argument form leaves the label
 * null.
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$CarParkEvent {

    public static void trackCarPark(String screenName) {
        trackCarParkLabel(screenName, null);
    }

    public static void trackCarParkLabel(String screenName, String label) {
        Analytics$Event.trackLabeled("CarPark", screenName, label);
    }
}
