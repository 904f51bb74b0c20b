/*
 * Sends a CustomerServices event with the screen name as action and the given label.
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$CustomerServicesEvent {

    public static void trackCustomerService(String screenName, String label) {
        Analytics$Event.trackLabeled("CustomerServices", screenName, label);
    }
}
