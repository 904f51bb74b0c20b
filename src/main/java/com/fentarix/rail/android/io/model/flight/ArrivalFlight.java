/*
 * Arrival kind of Flight: it fixes the direction to ARRIVAL and gives Android a Parcelable creator
 * that rebuilds instances through Flight's parcel constructor.
 */
package com.fentarix.rail.android.io.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ArrivalFlight
	extends Flight {

	public ArrivalFlight(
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
		// With ARRIVAL, Flight.getAirport returns the origin.
		return FlightDirection.ARRIVAL;
	}

	// ////////////////////////////////////////////////
	// //////////////////// PARCELABLE ////////////////////
	// ////////////////////////////////////////////////

	public ArrivalFlight(final Parcel source) {
		// Reads the fields in the order Flight.writeToParcel wrote them.
		super(source);
	}

	/**
	 * Used by Android to unparcel ArrivalFlight values and arrays.
	 */
	@SuppressWarnings("javadoc")
	public static final Parcelable.Creator<ArrivalFlight> CREATOR = new Parcelable.Creator<ArrivalFlight>() {

		@Override
		public ArrivalFlight createFromParcel(final Parcel source) {
			return new ArrivalFlight(source);
		}

		@Override
		public ArrivalFlight[] newArray(final int size) {
			return new ArrivalFlight[size];
		}
	};

}
