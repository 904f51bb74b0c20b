/*
 * Sends Menu events with the screen name as action; the one-argument form leaves the label null.
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$MenuEvent {

    public static void trackMenu(String screenName) {
        trackMenuLabel(screenName, null);
    }

    public static void trackMenuLabel(String screenName, String label) {
        Analytics$Event.trackLabeled("Menu", screenName, label);
    }
}
