package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * ViewHolder for the leg addition list items which holds details about a specific leg.
 */
public class LegAdditionViewHolder extends RecyclerView.ViewHolder {

    // Leg separator icons
    public ImageView originIcon;

    public ImageView destinationIcon;

    // Travel mode
    public ImageView travelMode;

    public View legTimesContainer;

    // Leg details fields
    public TextView departureTime;

    public TextView origin;

    public TextView originCrs;

    public TextView arrivalTime;

    public TextView destination;

    public TextView destinationCrs;

    public TextView seatInformation;

    public TextView serviceDisclaimer;

    public TextView disruptionInformation;



    /**
     * Passes the row's item view to the superclass and fills the fields above from it.
     */
    protected LegAdditionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }
}
