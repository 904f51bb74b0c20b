/*
 * Sends CommonJourneys events through a chain of overloads, each passing null for the next missing
 * argument. So trackCommonJourney(s) ends as sendEvent("CommonJourneys", s, null, null).
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$CommonJourneyEvent {

    public static void trackCommonJourney(String screenName) {
        trackCommonJourneyLabel(screenName, null);
    }

    public static void trackCommonJourneyLabel(String screenName, String label) {
        trackCommonJourneyValue(screenName, label, null);
    }

    public static void trackCommonJourneyValue(String screenName, String label, Long value) {
        Analytics$Event.sendEvent("CommonJourneys", screenName, label, value);
    }
}
