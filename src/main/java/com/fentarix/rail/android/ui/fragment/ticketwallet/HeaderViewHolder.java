/*
 * Holds the views of a ticket-wallet header row. ButterKnife fills its public fields from the
 * row's layout when it is constructed.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * ViewHolder class for the Header view list items.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public ImageView ticketIcon;

    public ImageView journeyIcon;

    public TextView dateOfTravel;

    public TextView departureTimeAndStation;

    public TextView arrivalTimeAndStation;

    public TextView durationAndChanges;

    public TextView orderCollectionReference;

    public TextView price;

    public TextView collectionInformationShort;

    public TextView collectionInformationFull;

    public LinearLayout ticketRefLayout;



    /**
     * The view must go to super first, so itemView is set. ButterKnife.inject then runs the
     * matching injector, which needs every listed id to be present in view.
     */
    public HeaderViewHolder(View view) {
        super(view);
        ButterKnife.inject(this, view);
    }
}
