/*
 * Stores one flight as a Realm row of strings and epoch-millisecond longs, built from a Flight and
 * turned back into an ArrivalFlight or DepartureFlight by toFlight. Enums are kept by their
 * constant names and dates as nullable Long timestamps, so both conversions must agree on these
 * encodings. The other cache classes embed these rows and call delete to remove them inside their
 * own write transactions.
 */
package com.fentarix.rail.android.app.cache.flight;

import com.fentarix.rail.android.io.model.flight.ArrivalFlight;
import com.fentarix.rail.android.io.model.flight.DepartureFlight;
import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightDirection;
import com.fentarix.rail.android.io.model.flight.FlightOperator;
import com.fentarix.rail.android.io.model.flight.FlightStatus;

import io.realm.RealmObject;

import java.util.Date;

public class FlightCache extends RealmObject {
    /**
     * Flight number; it is not declared as a Realm primary key, so several rows may share it.
     */
    public String key;
    public String airline;
    public String airport;
    public String terminal;
    public Long scheduledTime;
    public Long actualTime;
    public String statusName;
    public String gate;
    public String checkIn;
    public String remarks;
    public Long estimatedTime;
    public String platform;
    public String directionName;
    public String operatorName;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public FlightCache() {
        // Default constructor
    }

    /**
     * Requires a non-null status, direction and operator, since their name() calls would throw
     * otherwise; null times stay null. Fields take their values from the Flight getters as
     * assigned below rather than by matching names; for example, origin goes into airport and
     * destination into terminal.
     */
    public FlightCache(Flight flight) {
        setKey(flight.getFlightNumber());

        setAirline(flight.getAirline());
        setAirport(flight.getOrigin());
        setTerminal(flight.getDestination());

        if(flight.getScheduledTime() != null) {
            // Stored as epoch milliseconds, so the Date round-trips exactly through new Date(long)
            // in toFlight.
            setScheduledTime(flight.getScheduledTime().getTime());
        }

        if(flight.getEstimatedTime() != null) {
            setActualTime(flight.getEstimatedTime().getTime());
        }

        setStatusName(flight.getStatus().name());

        setGate(flight.getGate());

        setCheckIn(flight.getTerminal());

        setRemarks(flight.getCarrier());

        if(flight.getActualTime() != null) {
            setEstimatedTime(flight.getActualTime().getTime());
        }

        setPlatform(flight.getBaggageReclaim());

        setDirectionName(flight.getDirection().name());

        setOperatorName(flight.getOperator().name());
    }

    /**
     * Rebuilds a Flight from the row; valueOf throws IllegalArgumentException if a stored name no
     * longer matches an enum constant, and NullPointerException on a null name.
     */
    public Flight toFlight() {
        FlightStatus flightStatus = FlightStatus.valueOf(getStatusName());

        FlightDirection flightDirection = FlightDirection.valueOf(getDirectionName());

        Date scheduledTime = getScheduledTime() != null
                ? new Date(getScheduledTime()) : null;

        Date actualTime = getActualTime() != null
                ? new Date(getActualTime()) : null;

        Date estimateTime = getEstimatedTime() != null
                ? new Date(getEstimatedTime()) : null;

        FlightOperator operator = FlightOperator.valueOf(getOperatorName());

        // Only ARRIVAL yields an ArrivalFlight; every other direction falls through to
        // DepartureFlight. Both constructors take the same thirteen arguments in the same order.
        if(flightDirection == FlightDirection.ARRIVAL) {
            return new ArrivalFlight(
                getKey(), getAirline(), getAirport(), getTerminal(), scheduledTime,
                actualTime, flightStatus, getGate(), getCheckIn(), getRemarks(),
                estimateTime, getPlatform(), operator
            );
        } else {
            return new DepartureFlight(
                getKey(), getAirline(), getAirport(), getTerminal(), scheduledTime,
                actualTime, flightStatus, getGate(), getCheckIn(), getRemarks(),
                estimateTime, getPlatform(), operator
            );
        }
    }

    /**
     * Removes this managed row; Realm only allows this inside a write transaction and on an object
     * already stored in the database.
     */
    public void delete() {
        deleteFromRealm();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAirline() {
        return airline;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public String getAirport() {
        return airport;
    }

    public void setAirport(String airport) {
        this.airport = airport;
    }

    /**
     * Null means the source Flight had no scheduled time.
     */
    public Long getScheduledTime() {
        return scheduledTime;
    }

    public void setScheduledTime(Long scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public Long getActualTime() {
        return actualTime;
    }

    public void setActualTime(Long actualTime) {
        this.actualTime = actualTime;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getGate() {
        return gate;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public Long getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(Long estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDirectionName() {
        return directionName;
    }

    public void setDirectionName(String directionName) {
        this.directionName = directionName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
}
