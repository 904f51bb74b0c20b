/*
 * Flight list response for departures, fixing the direction to DEPARTURE.
 */
package com.fentarix.rail.android.io.model.flight;

import java.util.List;

public class DepartureFlightsResponse
	extends FlightsResponse<DepartureFlight> {

	public DepartureFlightsResponse(final List<DepartureFlight> flights) {
		super(flights);
	}

	/**
	 * Keeps a caller-supplied timestamp instead of the current time.
	 */
	public DepartureFlightsResponse(final List<DepartureFlight> flights, final long timestamp) {
		super(flights, timestamp);
	}

	@Override
	public FlightDirection getDirection() {
		return FlightDirection.DEPARTURE;
	}
}
