/*
 * Delegate that draws the separator rows of the flights list from SeparatorFlightViewModel items.
 * It inflates the separator layout when a holder is created, and on each bind it writes the item's
 * text into that layout's one TextView.
 */
package com.fentarix.rail.android.ui.fragment.flights.adapter.flights;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.rail.android.ui.fragment.flights.adapter.FlightViewType;
import com.fentarix.rail.android.ui.fragment.flights.adapter.FlightViewTypeDelegateAdapter;
import com.thameslinkgreatnorthern.ontrack.R;

public class SeparatorDelegateAdapterFlight implements FlightViewTypeDelegateAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SeparatorViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, FlightViewType item) {
        SeparatorViewHolder viewHolder = (SeparatorViewHolder)holder;
        // The casts assume that only separator items and separator holders reach this delegate.
        viewHolder.bind((SeparatorFlightViewModel)item);
    }

    /**
     * This is an inner, non-static class, so every holder keeps a reference to the delegate that
     * made it.
     */
    public class SeparatorViewHolder extends RecyclerView.ViewHolder {

        public SeparatorViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.flight_list_separator_item, parent, false));
        }

        public void bind(SeparatorFlightViewModel item) {
            View v = this.itemView;

            // The TextView is looked up again on each bind instead of being kept in a field.
            TextView separatorText = v.findViewById(R.id.flights_separator);
            separatorText.setText(item.text);
        }
    }
}
