/*
 * Holds one flight's details and leaves the direction to subclasses. Status checks, the other-end
 * airport, and field-by-field matching read the shared public fields through their getters.
 * writeToParcel and the Parcel constructor must keep the same field order and the same encodings:
 * 0L for a missing time, and enum names for status and operator. matches chains the isSame checks,
 * which treat two nulls as equal; flight numbers, airlines, airports, terminals and carriers are
 * compared ignoring case.
 */
package com.fentarix.rail.android.io.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public abstract class Flight
	implements Parcelable {

	public String flightNumber;

	public String airline;

	public String origin;

	public String destination;

	public Date scheduledTime;

	public Date estimatedTime;

	public FlightStatus status;

	public String gate;

	public String terminal;

	public String carrier;

	public Date actualTime;

	public String baggageReclaim;

	public FlightOperator operator;

	/**
	 * Leaves every field null.
	 */
	public Flight() {}

	public Flight(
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
		this.flightNumber = flightNumber;
		this.airline = airline;
		this.origin = origin;
		this.destination = destination;
		this.scheduledTime = scheduledTime;
		this.estimatedTime = estimatedTime;
		this.status = status;
		this.gate = gate;
		this.terminal = terminal;
		this.carrier = carrier;
		this.actualTime = actualTime;
		this.baggageReclaim = baggageReclaim;
		this.operator = operator;
	}

	/**
	 * @return the actualTime
	 */
	public Date getActualTime() {
		return actualTime;
	}

	/**
	 * @return the airline
	 */
	public String getAirline() {
		return airline;
	}

	/**
	 * @return the baggageReclaim
	 */
	public String getBaggageReclaim() {
		return baggageReclaim;
	}

	/**
	 * @return the carrier
	 */
	public String getCarrier() {
		return carrier;
	}

	/**
	 * @return the destination
	 */
	public String getDestination() {
		return destination;
	}

	/**
	 * @return the estimatedTime
	 */
	public Date getEstimatedTime() {
		return estimatedTime;
	}

	/**
	 * @return the flightNumber
	 */
	public String getFlightNumber() {
		return flightNumber;
	}

	/**
	 * @return the gate
	 */
	public String getGate() {
		return gate;
	}

	/**
	 * @return the operator
	 */
	public FlightOperator getOperator() {
		return operator;
	}

	/**
	 * @return the origin
	 */
	public String getOrigin() {
		return origin;
	}

	/**
	 * @return the scheduledTime
	 */
	public Date getScheduledTime() {
		return scheduledTime;
	}

	/**
	 * @return the status
	 */
	public FlightStatus getStatus() {
		return status;
	}

	/**
	 * @return the terminal
	 */
	public String getTerminal() {
		return terminal;
	}

	/**
	 * Return what is the origin airport if arrival or destination airport if departure
	 */
	public String getAirport() {
		// Uses the subclass direction, so an arrival reports where it came from and a departure
		// where it goes.
		if (getDirection() == FlightDirection.ARRIVAL) {
			return getOrigin();
		} else {
			return getDestination();
		}
	}

	/**
	 * Airborne and OTHER statuses do not count as disrupted.
	 */
	public boolean isDisrupted() {
		return isDelayed() || isCancelled() || isDiverted() || isReturnToStand();
	}

	public boolean isAirborne() {
		// A null status makes this and each of the status checks below false.
		return status != null && status.equals(FlightStatus.AIRBORNE);
	}

	public boolean isDelayed() {
		return status != null && status.equals(FlightStatus.DELAYED);
	}

	public final boolean isDiverted() {
		return status != null && status.equals(FlightStatus.DIVERTED);
	}

	public final boolean isReturnToStand() {
		return status != null && status.equals(FlightStatus.RETURN_TO_STAND);
	}

	public boolean isCancelled() {
		return status != null && status.equals(FlightStatus.CANCELLED);
	}

	public abstract FlightDirection getDirection();

	// ////////////////////////////////////////////////
	// //////////////////// PARCELABLE ////////////////////
	// ////////////////////////////////////////////////

	public Flight(final Parcel source) {
		// Order must match writeToParcel exactly, since a Parcel is read back in the order it was
		// written.
		flightNumber = source.readString();
		airline = source.readString();
		origin = source.readString();
		destination = source.readString();
		// A null time is written as 0L, so 0L is read back as null.
		scheduledTime = readDate(source);
		estimatedTime = readDate(source);
		final String statusName = source.readString();
		// Status was written as its enum name or null, so null is mapped back to null rather than
		// passed to valueOf.
		status = statusName != null ? FlightStatus.valueOf(statusName) : null;
		gate = source.readString();
		terminal = source.readString();
		carrier = source.readString();
		actualTime = readDate(source);
		baggageReclaim = source.readString();
		// The operator is always read back with valueOf, so it needs a name written on the other
		// side.
		operator = FlightOperator.valueOf(source.readString());
	}

	private static Date readDate(final Parcel source) {
		final long time = source.readLong();
		// A real time of exactly epoch 0 ms is also read back as null, since it writes as the same
		// 0L.
		return time != 0L ? new Date(time) : null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		// Nothing in the parcel needs special handling, so no content flags are set.
		return 0;
	}

	// ////////////////////////////////////////////////
	// //////////////////// EQUALITY ////////////////////
	// ////////////////////////////////////////////////

	public boolean matches(final Flight flight) {
		// The argument must be non-null, because each check calls its getters. The checks
		// short-circuit at the first difference. Gate, baggage reclaim and direction are not
		// compared, and the two airports are compared through getAirport. For example, flight
		// numbers "BA123" and "ba123" pass, because equalsIgnoreCase is used.
		return isSameFlightNumber(flight)
			&& isSameAirline(flight)
			&& isSameAirport(flight)
			&& isSameScheduledTime(flight)
			&& isSameEstimatedTime(flight)
			&& isSameStatus(flight)
			&& isSameTerminal(flight)
			&& isSameCarrier(flight)
			&& isSameActualTime(flight)
			&& isSameOperator(flight);
	}

	public final boolean isSameFlightNumber(final Flight flight) {
		// True when both values match ignoring case or both are null. If only the other value is
		// null, equalsIgnoreCase returns false, and if only this one is null, the second clause
		// fails.
		return getFlightNumber() != null && getFlightNumber().equalsIgnoreCase(flight.getFlightNumber())
			|| getFlightNumber() == null && flight.getFlightNumber() == null;
	}

	public final boolean isSameAirline(final Flight flight) {
		return getAirline() != null && getAirline().equalsIgnoreCase(flight.getAirline())
			|| getAirline() == null && flight.getAirline() == null;
	}

	public final boolean isSameAirport(final Flight flight) {
		// Each side uses its own direction, so an arrival's origin can match a departure's
		// destination.
		return getAirport() != null && getAirport().equalsIgnoreCase(flight.getAirport())
			|| getAirport() == null && flight.getAirport() == null;
	}

	public final boolean isSameScheduledTime(final Flight flight) {
		// Date.equals compares the millisecond value, so times one millisecond apart do not match.
		return getScheduledTime() != null && getScheduledTime().equals(flight.getScheduledTime())
			|| getScheduledTime() == null && flight.getScheduledTime() == null;
	}

	public final boolean isSameEstimatedTime(final Flight flight) {
		return getEstimatedTime() != null && getEstimatedTime().equals(flight.getEstimatedTime())
			|| getEstimatedTime() == null && flight.getEstimatedTime() == null;
	}

	public final boolean isSameStatus(final Flight flight) {
		// The enum status uses equals, so case is not involved.
		return getStatus() != null && getStatus().equals(flight.getStatus()) || getStatus() == null
			&& flight.getStatus() == null;
	}

	public final boolean isSameTerminal(final Flight flight) {
		return getTerminal() != null && getTerminal().equalsIgnoreCase(flight.getTerminal())
			|| getTerminal() == null && flight.getTerminal() == null;
	}

	public final boolean isSameCarrier(final Flight flight) {
		return getCarrier() != null && getCarrier().equalsIgnoreCase(flight.getCarrier())
			|| getCarrier() == null && flight.getCarrier() == null;
	}

	public final boolean isSameActualTime(final Flight flight) {
		return getActualTime() != null && getActualTime().equals(flight.getActualTime())
			|| getActualTime() == null && flight.getActualTime() == null;
	}

	public final boolean isSameOperator(final Flight flight) {
		// The enum operator uses equals, so case is not involved.
		return getOperator() != null && getOperator().equals(flight.getOperator())
			|| getOperator() == null && flight.getOperator() == null;
	}

	// ////////////////////////////////////////////////
	// //////////////////// PARCELABLE ////////////////////
	// ////////////////////////////////////////////////

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Writes in the order the Parcel constructor reads.
		dest.writeString(flightNumber);
		dest.writeString(airline);
		dest.writeString(origin);
		dest.writeString(destination);
		// A missing time is written as 0L.
		dest.writeLong(scheduledTime != null ? scheduledTime.getTime() : 0L);
		dest.writeLong(estimatedTime != null ? estimatedTime.getTime() : 0L);
		// status (or null) and operator are written with name(), so operator must be non-null when
		// parceling; the read side depends on the same names.
		dest.writeString(status != null ? status.name() : null);
		dest.writeString(gate);
		dest.writeString(terminal);
		dest.writeString(carrier);
		dest.writeLong(actualTime != null ? actualTime.getTime() : 0L);
		dest.writeString(baggageReclaim);
		dest.writeString(operator.name());
	}

}
