/*
 * Wraps one flight for a row together with whether it is the pinned flight, and supplies the
 * checks DiffUtil uses to compare rows.
 */
package com.fentarix.rail.android.ui.fragment.flights.adapter.flights;

import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.ui.fragment.flights.adapter.FlightViewType;

public class FlightFlightViewModel implements FlightViewType {
    public final Flight flight;
    public final boolean pinned;

    public FlightFlightViewModel(Flight flight) {
        this(flight, null);
    }

    public FlightFlightViewModel(Flight flight, Flight pinnedFlight) {
        this.flight = flight;
        // Fixed at creation; a null pinned flight makes the row unpinned.
        this.pinned = pinnedFlight != null && pinnedFlight.matches(flight);
    }

    @Override
    public boolean isSameItem(FlightViewType item) {
        // Any two flight rows count as the same item, so DiffUtil pairs them by position and
        // relies on isSameContent to decide whether to rebind.
        return item.getViewType() == getViewType();
    }

    @Override
    public boolean isSameContent(FlightViewType item) {
        if (isSameItem(item)) {
            FlightFlightViewModel other = (FlightFlightViewModel) item;
            // The cast is reached only for FLIGHT rows; the content differs when the pin flag
            // changes or the two flights no longer match.
            return other.pinned == pinned && other.flight.matches(flight);
        }

        return false;
    }

    @Override
    public int getViewType() {
        return AdapterViewTypes.FLIGHT.ordinal();
    }
}
