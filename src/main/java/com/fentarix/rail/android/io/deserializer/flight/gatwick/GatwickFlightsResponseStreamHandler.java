package com.fentarix.rail.android.io.deserializer.flight.gatwick;

import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightStatus;
import com.fentarix.rail.android.io.model.flight.FlightsResponse;
import com.fentarix.rail.android.util.TimeUtils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the Gatwick flights JSON response.
 */
public abstract class GatwickFlightsResponseStreamHandler<F extends Flight, R extends FlightsResponse> {
    /**
     * Set by setInputStream. All read methods depend on it, so one instance should parse only one
     * stream at a time.
     */
    public JsonReader reader;

    /**
     * Scheduled time holds date with time
     * Estimated time holds only time
     * combine them to get date with time + date
     * @param scheduledTime Date with time (scheduled time)
     * @param estimatedTime Time (estimated time day is 1970/01/01
     * @return estimated time with date
     */
    public final Date combineDateAndTime(Date scheduledTime, Date estimatedTime) {
        // Copies the scheduled date and replaces only the hours and minutes, in the default time
        // zone. Seconds come from the scheduled time. An estimate more than half a day before the
        // schedule is moved to the next day, so schedule 23:50 with estimate 00:10 gives 00:10 on
        // the following day. scheduledTime must not be null.
        Date combinedDateAndTime = new Date(scheduledTime.getTime());
        combinedDateAndTime.setHours(estimatedTime.getHours());
        combinedDateAndTime.setMinutes(estimatedTime.getMinutes());
        if (combinedDateAndTime.getTime() < scheduledTime.getTime() - 12L * 60 * 60 * 1000) {
            combinedDateAndTime.setDate(combinedDateAndTime.getDate() + 1);
        }
        return combinedDateAndTime;
    }

    /**
     * Set InputStream to UTF-8 JsonReader
     * @param in the InputStream
     * @throws UnsupportedEncodingException
     */
    public final void setInputStream(InputStream in) throws UnsupportedEncodingException {
        reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
    }

    /**
     * Parse the InputStream and create the Flights instance
     * @param in the InputStream
     * @return the Flights response object
     * @throws IOException error occurs
     */
    public R parseResponse(InputStream in) throws IOException {
        // Replaces any earlier reader, so each call parses a fresh stream.
        setInputStream(in);
        return readResponse();
    }

    /**
     * Parse the InputStream and create the Flights instance
     * @return the Flights response object
     * @throws IOException error occurs
     */
    public final R readResponse() throws IOException {
        try {
            return readFlights();
        } finally {
            // Closing the reader also closes the underlying InputStream, including when parsing
            // throws.
            reader.close();
        }
    }

    /**
     * Read the date time in the format yyyy-MM-dd HH:mm:ss using JsonReader
     * @return the Date instance
     * @throws IOException error occurs
     */
    public final Date readDateTime() throws IOException {
        // Unlike readString, a null or non-string value here throws instead of being skipped.
        return new Date(TimeUtils.parseDate(reader.nextString(), "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Create the abstract Flight instance using JsonReader
     * @return abstract Flight instance
     * @throws IOException error occurs
     */
    public F readFlight() throws IOException {
        reader.beginObject();

        String id = null;
        String flightNumber = null;

        String origin = null;
        String destination = null;

        Date scheduledTime = null;
        Date estimatedTime = null;

        String statusDescription = null;

        String airline = null;
        String gate = null;

        Date lastGateChangedDateTime = null;

        String terminal = null;

        // Keys may come in any order; unknown keys are skipped so that new fields in the response
        // do not break parsing.
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {

                case "id":
                    id = readString();
                    break;

                case "flightNumber":
                    flightNumber = readString();
                    break;

                case "origin":
                    origin = readString();
                    break;

                case "destination":
                    destination = readString();
                    break;

                case "timetableTime":
                    // The schedule carries a full date and time.
                    scheduledTime = readDateTime();
                    break;

                case "operationalTime":
                    // The estimate is only a clock time. It is completed after the loop, once the
                    // schedule has been read, whatever the key order.
                    estimatedTime = readTime();
                    break;

                case "status":
                    statusDescription = readString();
                    break;

                case "airline":
                    airline = readString();
                    break;

                case "gate":
                    gate = readString();
                    break;

                case "checkinTime":
                    // The check-in time is what is passed as the last gate change time.
                    lastGateChangedDateTime = readDateTime();
                    break;

                case "terminal":
                    terminal = readString();
                    break;

                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        // Subclasses may still override this status using the time difference.
        FlightStatus flightStatus = parseStatus(statusDescription);

        // If the estimate is present but the schedule is missing, combineDateAndTime throws a
        // NullPointerException.
        if (estimatedTime != null) {
            estimatedTime = combineDateAndTime(scheduledTime, estimatedTime);
        }

        return createFlight(id, flightNumber, origin, destination, scheduledTime, estimatedTime, flightStatus, statusDescription, airline, gate, lastGateChangedDateTime, terminal);
    }

    /**
     * Create the Flights instance using JsonReader
     * @return Flights response object
     * @throws IOException error occurs
     */
    public R readFlights() throws IOException {
        List<F> flights = new ArrayList<F>();

        // The response is expected to be a top-level JSON array of flight objects; an empty array
        // gives an empty list.
        reader.beginArray();
        while (reader.hasNext()) {
            flights.add(readFlight());
        }
        reader.endArray();

        return createResponse(flights);
    }

    /**
     * Parse the status description into enum FlightStatus
     * @param statusDescription status description
     * @return the flight status enum
     */
    public final FlightStatus parseStatus(String statusDescription) {
        // Matching is exact and case-sensitive. Null or any other text maps to OTHER.
        if (statusDescription != null) {

            if (statusDescription.equals("Delayed")) {
                return FlightStatus.DELAYED;

            } else if (statusDescription.equals("Cancelled")) {
                return FlightStatus.CANCELLED;

            } else if (statusDescription.equals("Diverted")) {
                return FlightStatus.DIVERTED;

            } else if (statusDescription.equals("Return To Stand")) {
                return FlightStatus.RETURN_TO_STAND;

            } else if (statusDescription.equals("Airborne")) {
                return FlightStatus.AIRBORNE;
            }
        }
        return FlightStatus.OTHER;
    }

    /**
     * Read string using JsonReader, skipping a value that is not a string
     * @return the string
     * @throws IOException error occurs
     */
    public final String readString() throws IOException {
        String value = null;
        // A JSON null or an object or array makes nextString throw. The value is then skipped so
        // the reader stays aligned with the next key, and null is returned.
        try {
            value = reader.nextString();
        } catch (Exception e) {
            reader.skipValue();
        }
        return value;
    }

    /**
     * Read the time in the format HH:mm using JsonReader
     * @return the Date instance
     * @throws IOException error occurs
     */
    public final Date readTime() throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return new Date(TimeUtils.parseDate(reader.nextString(), "HH:mm"));
    }

    public abstract F createFlight(String id, String flightNumber, String origin, String destination, Date scheduledTime, Date estimatedTime, FlightStatus status, String statusDescription, String airline, String gate, Date lastGateChangedDateTime, String terminal);

    public abstract R createResponse(List<F> flights);

}
