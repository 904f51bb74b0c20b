package com.fentarix.rail.android.ui.fragment.flights.adapter.flights;

import android.content.res.Resources;

import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightDirection;
import com.fentarix.rail.android.util.TimeUtils;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.Date;

/**
 * Builds the warning text shown under a disrupted flight.
 */
public class FlightStatusFormatter {
    public static String getStatusText(Flight flight, Resources resources) {
        // Stays null when the flight is neither delayed nor has a status text (kept in the carrier
        // field); the caller then hides the warning.
        String status = null;

        if (flight.isDelayed()) {
            // A delayed flight with no estimated time still gets the delayed text, with an empty
            // time.
            String delayTime = "";

            if (flight.getEstimatedTime() != null) {
                delayTime = TimeUtils.formatShortTime(flight.getEstimatedTime());
            }

            FlightDirection direction = flight.getDirection();
            // Throws if a delayed flight has no direction.
            if (direction.equals(FlightDirection.ARRIVAL)) {
                status = resources.getString(
                        R.string.flight_delayed_arrival, delayTime);
            } else {
                status = resources.getString(
                        R.string.flight_delayed_departure, delayTime);
            }
        } else if (flight.getCarrier() != null) {
            status = formatStatus(flight.getCarrier(), flight.getEstimatedTime(), resources);
        }

        return status;
    }

    public static String formatStatus(String status, Date time, Resources resources) {
        // For status "Cancelled" and an estimated time the result is "Cancelled: " plus the short
        // time, or just "Cancelled" with no time.
        return status + (time == null ? "" :
                ": " + TimeUtils.formatShortTime(time));
    }

    public static String formatPlainStatus(String status) {
        return status;
    }
}
