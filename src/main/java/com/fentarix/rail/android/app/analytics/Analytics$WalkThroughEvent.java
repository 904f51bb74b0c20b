/*
 * Sends a WalkThrough event with the screen name as action and no label.
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$WalkThroughEvent {

    public static void trackWalkThrough(String screenName) {
        Analytics$Event.trackLabeled("WalkThrough", screenName, null);
    }
}
