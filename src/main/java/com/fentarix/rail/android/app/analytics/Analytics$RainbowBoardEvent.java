/*
 * Sends a Rainbowboard event whose label is prefixed by visibility, e.g. hidden false and label X
 * give "SHOWN: X".
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$RainbowBoardEvent {

    public static void trackRainbowBoardVisibility(String screenName, String label, boolean hidden) {
        String formattedLabel = hidden ? String.format("HIDDEN: %s", label) : String.format("SHOWN: %s", label);
        Analytics$Event.trackLabeled("Rainbowboard", screenName, formattedLabel);
    }
}
