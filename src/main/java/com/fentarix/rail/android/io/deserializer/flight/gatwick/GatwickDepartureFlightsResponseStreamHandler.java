/*
 * Builds departure flights from Gatwick records read by the parent reader, marking a flight
 * delayed when its estimated time is late enough, and returns them in a departure response.
 */
package com.fentarix.rail.android.io.deserializer.flight.gatwick;

import com.fentarix.rail.android.io.model.flight.DepartureFlight;
import com.fentarix.rail.android.io.model.flight.DepartureFlightsResponse;
import com.fentarix.rail.android.io.model.flight.FlightStatus;
import com.fentarix.rail.android.io.model.flight.gatwick.GatwickDepartureFlight;

import java.util.Date;
import java.util.List;

public class GatwickDepartureFlightsResponseStreamHandler extends GatwickFlightsResponseStreamHandler<DepartureFlight, DepartureFlightsResponse> {

    @Override
    public DepartureFlight createFlight(String id, String flightNumber, String origin, String destination, Date scheduledTime, Date estimatedTime, FlightStatus status, String statusDescription, String airline, String gate, Date lastGateChangedDateTime, String terminal) {
        FlightStatus flightStatus = status;

        // A null scheduled or estimated time skips the delay check and keeps the status from
        // parseStatus.
        if (scheduledTime != null && estimatedTime != null) {
            // Positive when the estimate is later; an early estimate gives a negative value and
            // never triggers DELAYED. Example: 14:00 scheduled and 14:20 estimated gives 1200000
            // ms, above 900000, so DELAYED unless already CANCELLED.
            long diffInMilliseconds = estimatedTime.getTime() - scheduledTime.getTime();

            // if delayed 15 mins or more then mark the flight as delayed
            if (diffInMilliseconds >= (15 * 60 * 1000) && flightStatus != FlightStatus.CANCELLED) {
                flightStatus = FlightStatus.DELAYED;
            }
        }

        return new GatwickDepartureFlight(flightNumber, airline, origin, destination, scheduledTime, estimatedTime, flightStatus, gate, terminal, statusDescription, lastGateChangedDateTime, null);
    }

    @Override
    public DepartureFlightsResponse createResponse(List<DepartureFlight> flights) {
        return new DepartureFlightsResponse(flights);
    }
}
