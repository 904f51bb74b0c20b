/*
 * Sends a Twitter event with the screen name as action and no label.
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$TwitterEvent {

    public static void trackTwitter(String screenName) {
        Analytics$Event.trackCategoryAction("Twitter", screenName);
    }
}
