/*
 * Holds the views of one journey-leg row for a RecyclerView adapter, binding all of them once when
 * the holder is built.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class LegViewHolder extends RecyclerView.ViewHolder {

  /**
   * The fields are public and non-final because the injector assigns them from outside, and reset
   * nulls them.
   */
  public ImageView originIcon;
  public ImageView destinationIcon;
  public ImageView travelMode;
  public View legTimesContainer;
  public TextView departureTime;
  public TextView origin;
  public TextView originCrs;
  public TextView arrivalTime;
  public TextView destination;
  public TextView destinationCrs;
  public TextView seatInformation;
  public TextView serviceDisclaimer;
  public TextView disruptionInformation;

  public LegViewHolder(View itemView) {
    super(itemView);
    // Runs the matching injector against itemView, so every field is set before the constructor
    // returns.
    ButterKnife.inject(this, itemView);
  }

}
