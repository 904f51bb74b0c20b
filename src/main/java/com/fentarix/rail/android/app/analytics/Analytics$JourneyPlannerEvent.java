/*
 * Sends JourneyPlanner events with the screen name as action; the shorter overloads pass null for
 * the missing label and value.
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$JourneyPlannerEvent {

    public static void trackJourneyPlanner(String screenName) {
        trackJourneyPlannerLabel(screenName, null);
    }

    public static void trackJourneyPlannerLabel(String screenName, String label) {
        trackJourneyPlannerValue(screenName, label, null);
    }

    public static void trackJourneyPlannerValue(String screenName, String label, Long value) {
        Analytics$Event.sendEvent("JourneyPlanner", screenName, label, value);
    }

    /**
     * Joins the two labels as "first - second" through sendFormattedEvent and sends no value.
     */
    public static void trackJourneyPlannerFormatted(String screenName, String firstLabel, String secondLabel) {
        Analytics$Event.sendFormattedEvent("JourneyPlanner", screenName, firstLabel, secondLabel, null);
    }
}
