/*
 * Holds the airline, flight number, direction and operator of a flight for finding that flight
 * again later, and turns them into and out of JSON with a shared Gson instance. It checks a flight
 * against itself with case-sensitive equality.
 */
package com.fentarix.rail.android.io.model.flight;

import com.google.gson.Gson;

public class FlightQuery {

	public String airline;

	public String flightNumber;

	public FlightDirection direction;

	public FlightOperator operator;

	/**
	 * Shared by toJson and fromJson; Gson serializes the four instance fields, with enums taking
	 * their SerializedName values.
	 */
	public static final Gson gson = new Gson();

	/**
	 * Takes the direction from the flight's subclass, so an arrival query gets ARRIVAL.
	 */
	public FlightQuery(final Flight flight) {
		this.airline = flight.getAirline();
		this.flightNumber = flight.getFlightNumber();
		this.operator = flight.getOperator();
		this.direction = flight.getDirection();
	}

	/**
	 * @return the airline
	 */
	public String getAirline() {
		return airline;
	}

	/**
	 * @return the direction
	 */
	public FlightDirection getDirection() {
		return direction;
	}

	/**
	 * @return the direction
	 */
	public FlightDirection getDirectionValue() {
		// Returns the same field as getDirection.
		return direction;
	}

	/**
	 * @return the flightNumber
	 */
	public String getFlightNumber() {
		return flightNumber;
	}

	/**
	 * @return the operator
	 */
	public FlightOperator getOperator() {
		return operator;
	}

	public boolean isArrival() {
		return direction != null && direction.equals(FlightDirection.ARRIVAL);
	}

	/**
	 * Unlike Flight.matches, this uses case-sensitive equals and ignores the operator. The query's
	 * flight number, airline and direction must be non-null, or the call throws.
	 */
	public boolean matches(final Flight flight) {
		return getFlightNumber().equals(flight.getFlightNumber())
			&& getAirline().equals(flight.getAirline())
			&& getDirectionValue().equals(flight.getDirection());
	}

	public String toJson() {
		return gson.toJson(this);
	}

	/**
	 * A null string gives a null query instead of being passed to Gson.
	 */
	public static FlightQuery fromJson(final String query) {
		if (query != null) {
			return gson.fromJson(query, FlightQuery.class);
		}

		return null;
	}
}
