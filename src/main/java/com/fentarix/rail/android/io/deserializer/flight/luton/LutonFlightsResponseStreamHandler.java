package com.fentarix.rail.android.io.deserializer.flight.luton;

import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightStatus;
import com.fentarix.rail.android.io.model.flight.FlightsResponse;
import com.fentarix.rail.android.util.TimeUtils;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the Luton flights JSON response.
 */
public abstract class LutonFlightsResponseStreamHandler<F extends Flight, R extends FlightsResponse> {
    /**
     * Set by setInputStream and shared by all read methods, so an instance must not parse two
     * streams at once.
     */
    public JsonReader reader;

    /**
     * Check if this flight should be included in the results by comparing the scheduled and estimated time with current time.
     * @param flight The flight instance
     * @return whether the scheduled or estimated time is at most 30 mins in the past
     */
    public final boolean isRecentFlight(F flight) {
        boolean isRecent = false;

        long referenceTimeInMillis = new Date().getTime();

        //half hour should be treated in past = 30mins in past - 1000ms in a second - 60s in a minute
        referenceTimeInMillis -= 30 * 1000 * 60;

        if (flight.getScheduledTime() != null && flight.getScheduledTime().getTime() >= referenceTimeInMillis) {
            isRecent = true;
        } else if (flight.getEstimatedTime() != null && flight.getEstimatedTime().getTime() >= referenceTimeInMillis) {
            isRecent = true;
        }

        return isRecent;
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
            // Closes the underlying stream even when parsing fails.
            reader.close();
        }
    }

    /**
     * Read the date time in the format yyyy-MM-dd'T'HH:mm:ss.SSS'Z' using JsonReader
     * @return the Date instance
     * @throws IOException error occurs
     */
    public final Date readDateTime() throws IOException {
        // readString returns null for a non-string value, and then no date is returned.
        String value = readString();
        if (value == null) {
            return null;
        }
        return new Date(TimeUtils.parseDate(value, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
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
        String airline = null;

        String origin = null;
        String destination = null;

        Date scheduledTime = null;
        Date estimatedTime = null;

        String statusDescription = null;

        boolean isCancelled = false;

        String airlineDescription = null;

        // Keys may arrive in any order; unknown keys are skipped so the reader stays aligned.
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {

                case "Airline":
                    airline = readString();
                    break;

                case "FlightNumber":
                    flightNumber = readString();
                    break;

                case "OriginDestAirportDesc":
                    origin = readString();
                    // One airport description is given per flight, so it fills both origin and
                    // destination; the subclass type tells which one is relevant.
                    destination = origin;
                    break;

                case "ScheduledDateTime":
                    scheduledTime = readDateTime();
                    break;

                case "EstimatedDateTime":
                    estimatedTime = readDateTime();
                    break;

                case "ActualDateTime":
                    // The value is still read so that the reader moves past it.
                    readDateTime();
                    // not used
                    break;

                case "FlightIsCancelled":
                    // Only the number 1 counts as cancelled. A non-number reads as 0 and counts as
                    // not cancelled.
                    isCancelled = (readInt() == 1);
                    break;

                case "AirlineDesc":
                    airlineDescription = readString();
                    break;

                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        // the status description is not read from the response
        FlightStatus flightStatus = parseStatus(statusDescription);

        // The id is never set from the response, so it is built from the airline and the flight
        // number, for example "U2" + "1234" gives "U21234". It stays null if either part is
        // missing.
        if (id == null && flightNumber != null && airline != null) {
            id = airline + flightNumber;
        }

        // not read from the response
        String gate = null;
        Date lastGateChangedTime = null;
        String terminal = null;

        // Applied after parseStatus, so cancellation always wins, in the subclasses too.
        if (isCancelled) {
            flightStatus = FlightStatus.CANCELLED;
        }

        // The arguments are passed in the order flightNumber, id. Any change to this order must
        // match the createFlight parameter order.
        return createFlight(flightNumber, id, origin, destination, scheduledTime, estimatedTime, flightStatus, statusDescription, airlineDescription, gate, lastGateChangedTime, terminal);
    }

    /**
     * Read integer using JsonReader
     * @return the int value
     * @throws IOException error occurs
     */
    public final int readInt() throws IOException {
        int value;
        try {
            value = reader.nextInt();
        } catch (Exception e) {
            // A non-number value defaults to 0 and is skipped to keep the reader aligned.
            value = 0;
            reader.skipValue();
        }
        return value;
    }

    /**
     * Create the Flights instance using JsonReader
     * @return Flights response object
     * @throws IOException error occurs
     */
    public R readFlights() throws IOException {
        List<F> flights = new ArrayList<F>();
        reader.beginArray();
        while (reader.hasNext()) {
            F flight = readFlight();

            // skip flights whose times are more than 30 mins in the past
            if (isRecentFlight(flight)) {
                flights.add(flight);
            }
        }
        reader.endArray();

        return createResponse(flights);
    }

    /**
     * Parse the single letter status code into enum FlightStatus
     * @param statusDescription status code
     * @return the flight status enum
     */
    public final FlightStatus parseStatus(String statusDescription) {
        // Single-letter codes matched exactly. Unlisted codes and null map to OTHER.
        if (statusDescription != null) {

            if (statusDescription.equals("A")) {
                return FlightStatus.OTHER;

            } else if (statusDescription.equals("D")) {
                return FlightStatus.OTHER;

            } else if (statusDescription.equals("E")) {
                return FlightStatus.OTHER;

            } else if (statusDescription.equals("F")) {
                return FlightStatus.OTHER;

            } else if (statusDescription.equals("L")) {
                return FlightStatus.OTHER;

            } else if (statusDescription.equals("N")) {
                return FlightStatus.OTHER;

            } else if (statusDescription.equals("G")) {
                return FlightStatus.OTHER;

            } else if (statusDescription.equals("P")) {
                return FlightStatus.AIRBORNE;

            } else if (statusDescription.equals("S")) {
                return FlightStatus.OTHER;

            } else if (statusDescription.equals("T")) {
                return FlightStatus.AIRBORNE;

            } else if (statusDescription.equals("V")) {
                return FlightStatus.DIVERTED;

            } else if (statusDescription.equals("X")) {
                return FlightStatus.CANCELLED;

            } else if (statusDescription.equals("Z")) {
                return FlightStatus.OTHER;
            }
        }
        return FlightStatus.OTHER;
    }

    /**
     * Read string using JsonReader
     * @return the string
     * @throws IOException error occurs
     */
    public final String readString() throws IOException {
        String value;
        try {
            value = reader.nextString();
        } catch (Exception e) {
            reader.skipValue();
            value = null;
        }
        return value;
    }

    public abstract F createFlight(String id, String flightNumber, String origin, String destination, Date scheduledTime, Date estimatedTime, FlightStatus status, String statusDescription, String airline, String gate, Date lastGateChangedDateTime, String terminal);

    public abstract R createResponse(List<F> flights);
}
