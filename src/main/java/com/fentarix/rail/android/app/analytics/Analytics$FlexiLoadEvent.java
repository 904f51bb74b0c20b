/*
 * Sends a Flexi-category event for the screen name, with no label.
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$FlexiLoadEvent {

    public static void trackFlexiLoad(String screenName) {
        Analytics$FlexiEvent.trackFlexi(screenName, null);
    }
}
