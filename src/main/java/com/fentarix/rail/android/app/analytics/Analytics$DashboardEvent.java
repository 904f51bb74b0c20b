/*
 * Sends a Dashboard event whose label is prefixed by visibility, e.g. hidden true and label X give
 * "HIDDEN: X".
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$DashboardEvent {

    public static void trackDashboardVisibility(String screenName, String label, boolean hidden) {
        String formattedLabel = hidden ? String.format("HIDDEN: %s", label) : String.format("SHOWN: %s", label);
        Analytics$Event.trackLabeled("Dashboard", screenName, formattedLabel);
    }
}
