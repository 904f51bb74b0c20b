/*
 * Builds and binds plain flight rows for FlightAdapter, handing every bound row the click listener
 * passed at construction.
 */
package com.fentarix.rail.android.ui.fragment.flights.adapter.flights;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.rail.android.ui.fragment.flights.adapter.FlightViewType;
import com.fentarix.rail.android.ui.fragment.flights.adapter.FlightViewTypeDelegateAdapter;

public class FlightDelegateAdapterFlight implements FlightViewTypeDelegateAdapter {

    public final FlightInteractionListener listener;

    public FlightDelegateAdapterFlight(FlightInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FlightViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, FlightViewType item) {
        // Both casts assume FlightAdapter sends only FLIGHT rows here; any other holder or item
        // type throws ClassCastException.
        FlightViewHolder holder = (FlightViewHolder) holders;
        holder.bind((FlightFlightViewModel) item, listener);
    }

    public interface FlightInteractionListener {
        void onFlightClicked(FlightFlightViewModel item);
    }
}
