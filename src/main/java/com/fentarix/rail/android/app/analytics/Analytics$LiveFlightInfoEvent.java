/*
 * Sends LiveFlightInfo events whose action is a verb prefix joined to the direction's label, with
 * the flight code as label and a fixed value of 1. For example, trackPinFlight(ARRIVAL, code)
 * sends the action "PinArrivalFlight".
 */
package com.fentarix.rail.android.app.analytics;

import com.fentarix.rail.android.io.model.flight.FlightDirection;

import java.util.HashMap;
import java.util.Map;

public final class Analytics$LiveFlightInfoEvent {

    /**
     * Only ARRIVAL and DEPARTURE are mapped; any other direction, or null, looks up null, and the
     * action text then ends in "null", e.g. "Searchnull".
     */
    public static final Map<FlightDirection, String> directionLabels = new HashMap<FlightDirection, String>();
    public static final Long eventValue = (long) 1;

    static {
        directionLabels.put(FlightDirection.ARRIVAL, "ArrivalFlight");
        directionLabels.put(FlightDirection.DEPARTURE, "DepartureFlight");
    }

    public static void trackPinFlight(FlightDirection direction, String flightCode) {
        Analytics$Event.sendEvent("LiveFlightInfo", "Pin" + directionLabels.get(direction), flightCode, eventValue);
    }

    public static void trackSearchFlight(FlightDirection direction, String flightCode) {
        Analytics$Event.sendEvent("LiveFlightInfo", "Search" + directionLabels.get(direction), flightCode, eventValue);
    }

    public static void trackFlightDetails(FlightDirection direction, String flightCode) {
        Analytics$Event.sendEvent("LiveFlightInfo", "ShowDetails" + directionLabels.get(direction), flightCode, eventValue);
    }
}
