/*
 * Sends a Flexi-category event for the screen name, with no label.
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$FlexiListEvent {

    public static void trackFlexiList(String screenName) {
        Analytics$FlexiEvent.trackFlexi(screenName, null);
    }
}
