/*
 * Delegate that creates and binds the row for a pinned flight in the flights list. Each bind
 * passes the row its view model and the one listener given at construction, so taps on the row or
 * on its unpin button reach that listener.
 */
package com.fentarix.rail.android.ui.fragment.flights.adapter.flights;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.rail.android.ui.fragment.flights.adapter.FlightViewType;
import com.fentarix.rail.android.ui.fragment.flights.adapter.FlightViewTypeDelegateAdapter;

public class PinnedFlightDelegateAdapterFlight implements FlightViewTypeDelegateAdapter {
    public interface PinInteractionListener {
        void onUnpinClick(PinnedFlightFlightViewModel itemViewModel);

        void onItemClick(PinnedFlightFlightViewModel itemViewModel);
    }

    public final PinInteractionListener listener;

    public PinnedFlightDelegateAdapterFlight(PinInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PinnedFlightViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, FlightViewType item) {
        PinnedFlightViewHolder viewHolder = (PinnedFlightViewHolder)holder;
        // Both casts assume the caller routes only pinned items and pinned holders here; any other
        // type would throw ClassCastException.
        viewHolder.bindPinnedFlight((PinnedFlightFlightViewModel)item, listener);
    }
}
