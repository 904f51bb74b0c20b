/*
 * Departure kind of Flight: it fixes the direction to DEPARTURE and gives Android a Parcelable
 * creator that rebuilds instances through Flight's parcel constructor.
 */
package com.fentarix.rail.android.io.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class DepartureFlight
	extends Flight {

	public DepartureFlight(
		final String flightNumber,
		final String airline,
		final String origin,
		final String destination,
		final Date scheduledTime,
		final Date estimatedTime,
		final FlightStatus status,
		final String gate,
		final String terminal,
		final String carrier,
		final Date actualTime,
		final String baggageReclaim,
		final FlightOperator operator) {
		super(
			flightNumber,
			airline,
			origin,
			destination,
			scheduledTime,
			estimatedTime,
			status,
			gate,
			terminal,
			carrier,
			actualTime,
			baggageReclaim,
			operator);
	}

	@Override
	public FlightDirection getDirection() {
		// With DEPARTURE, Flight.getAirport returns the destination.
		return FlightDirection.DEPARTURE;
	}

	// ////////////////////////////////////////////////
	// //////////////////// PARCELABLE ////////////////////
	// ////////////////////////////////////////////////

	public DepartureFlight(final Parcel source) {
		// Reads the fields in the order Flight.writeToParcel wrote them.
		super(source);
	}

	/**
	 * Used by Android to unparcel DepartureFlight values and arrays.
	 */
	@SuppressWarnings("javadoc")
	public static final Parcelable.Creator<DepartureFlight> CREATOR = new Parcelable.Creator<DepartureFlight>() {

		@Override
		public DepartureFlight createFromParcel(final Parcel source) {
			return new DepartureFlight(source);
		}

		@Override
		public DepartureFlight[] newArray(final int size) {
			return new DepartureFlight[size];
		}
	};

}
