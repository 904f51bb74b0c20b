/*
 * Sends a Flexi event with the screen name and no label.
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$FlexiDetailEvent {

    public static void trackFlexiDetail(String screenName) {
        Analytics$FlexiEvent.trackFlexi(screenName, null);
    }
}
