/*
 * Flight list response for arrivals, fixing the direction to ARRIVAL.
 */
package com.fentarix.rail.android.io.model.flight;

import java.util.List;

public class ArrivalFlightsResponse
	extends FlightsResponse<ArrivalFlight> {

	public ArrivalFlightsResponse(final List<ArrivalFlight> flights) {
		super(flights);
	}

	/**
	 * Keeps a caller-supplied timestamp instead of the current time.
	 */
	public ArrivalFlightsResponse(final List<ArrivalFlight> flights, final long timestamp) {
		super(flights, timestamp);
	}

	@Override
	public FlightDirection getDirection() {
		return FlightDirection.ARRIVAL;
	}
}
