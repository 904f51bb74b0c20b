package com.fentarix.rail.android.ui.fragment.flights.adapter.flights;

import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.ui.fragment.flights.adapter.FlightViewType;

/**
 * Row model for a flight the user has pinned, reported with its own view type so it is drawn by
 * the pinned delegate.
 */
public class PinnedFlightFlightViewModel extends FlightFlightViewModel {

    public PinnedFlightFlightViewModel(Flight flight) {
        super(flight);
    }

    @Override
    public int getViewType() {
        return AdapterViewTypes.PINNED_FLIGHT.ordinal();
    }

    /**
     * Two pinned items are equal in content only when their flights are equal, so a changed
     * flight is redrawn.
     */
    @Override
    public boolean isSameContent(FlightViewType other) {
        return other.getViewType() == this.getViewType()
                && this.flight.equals(((PinnedFlightFlightViewModel) other).flight);
    }

    /**
     * DiffUtil also compares items of other view types; those are never the same item.
     */
    @Override
    public boolean isSameItem(FlightViewType other) {
        return other.getViewType() == this.getViewType()
                && ((PinnedFlightFlightViewModel) other).flight.matches(this.flight);
    }
}
