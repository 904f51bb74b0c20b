/*
 * Routes all of its methods into sendEvent, which builds an event hit and sends it on the
 * application's shared tracker. The other methods only pass nulls for missing arguments or
 * preformat the label first.
 */
package com.fentarix.rail.android.app.analytics;

import com.fentarix.rail.android.app.GAGApplication;
import com.google.analytics.tracking.android.MapBuilder;

public final class Analytics$Event {

    public static void trackCategoryAction(String category, String action) {
        trackLabeled(category, action, null);
    }

    public static void trackLabeled(String category, String action, String label) {
        sendEvent(category, action, label, null);
    }

    public static void sendEvent(String category, String action, String label, Long value) {
        GAGApplication.getInstance().getTracker().send(MapBuilder.createEvent(category, action, label, value).build());
    }

    public static void sendFormattedEvent(String category, String action, String firstLabel, String secondLabel, Long value) {
        // Labels "A" and "B" are sent as "A - B"; a null part appears as the text "null".
        String formatted = String.format("%s - %s", firstLabel, secondLabel);
        sendEvent(category, action, formatted, value);
    }

    public static void sendLabelFormatted(String category, String action, String label) {
        // Formatting with "%s" turns a null label into the string "null" instead of passing null
        // on.
        sendEvent(category, action, String.format("%s", label), null);
    }
}
