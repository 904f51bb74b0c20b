/*
 * Creates and binds the view holder for one row view type; FlightAdapter picks a delegate by the
 * item's view type.
 */
package com.fentarix.rail.android.ui.fragment.flights.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface FlightViewTypeDelegateAdapter {
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);
    void onBindViewHolder(RecyclerView.ViewHolder holder, FlightViewType item);
}
