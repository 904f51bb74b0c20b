/*
 * Holds a list of flights of one subclass with the time the response was made, plus an optional
 * count and a set of codes. The list is copied into a copy-on-write list at construction, and
 * subclasses fix the direction.
 */
package com.fentarix.rail.android.io.model.flight;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FlightsResponse<F extends Flight> {

	public final List<F> flights;

	/**
	 * Set to the current time at construction unless the caller passes one.
	 */
	public final long timestamp;

	/**
	 * Optional and null until set; hasCount tells whether it has been given a value.
	 */
	public Integer count;
	public Set<String> codes;

	public FlightsResponse(final List<F> flights) {
		timestamp = System.currentTimeMillis();
		// The CopyOnWriteArrayList copy means later changes to the caller's list do not show here.
		// A null list throws NullPointerException.
		this.flights = new CopyOnWriteArrayList<F>(flights);
	}

	public FlightsResponse(final List<F> flights, final long timestamp) {
		this.timestamp = timestamp;
		this.flights = new CopyOnWriteArrayList<F>(flights);
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the flights
	 */
	public List<F> getFlights() {
		return flights;
	}

	public abstract FlightDirection getDirection();

	/**
	 * @return the count
	 */
	public Integer getCount() {
		return count;
	}

	/**
	 * @return the codes
	 */
	public Set<String> getCodes() {
		// A null codes field is returned as an empty immutable set, so callers can iterate without
		// a null check.
		return codes == null ? Collections.<String> emptySet() : codes;
	}

	public boolean hasCount() {
		return count != null;
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(final Integer count) {
		this.count = count;
	}

	/**
	 * @param codes the codes to set
	 */
	public void setCodes(final Set<String> codes) {
		this.codes = codes;
	}

}
