/*
 * Binds each view field of a LegViewHolder to its view in a leg row, and clears those fields
 * again. inject looks up every id in the source through the ButterKnife finder and casts the
 * result to the field's declared type. Each lookup is required, so a layout without one of these
 * ids makes injection fail instead of leaving a null field. reset sets the same thirteen fields
 * back to null, so the holder keeps no references to the row's views.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

/**
 * The type bound lets this injector serve LegViewHolder or any subclass of it, which inherits
 * these public fields.
 */
public class LegViewHolder$$ViewInjector<T extends LegViewHolder> implements ButterKnife.Injector<T> {
  /**
   * source is the item view that the LegViewHolder constructor passes in. The description strings
   * are used only in the message raised when an id is absent or has the wrong view class.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // castView converts the found view to the field's type, ImageView here. If the view at this id
    // has another class, the cast fails, and the id and description appear in the error.
    target.originIcon = finder.castView((View) finder.findRequiredView(source, R.id.origin_icon, "field 'originIcon'"), R.id.origin_icon, "field 'originIcon'");
    target.destinationIcon = finder.castView((View) finder.findRequiredView(source, R.id.destination_icon, "field 'destinationIcon'"), R.id.destination_icon, "field 'destinationIcon'");
    target.travelMode = finder.castView((View) finder.findRequiredView(source, R.id.travel_mode, "field 'travelMode'"), R.id.travel_mode, "field 'travelMode'");
    // legTimesContainer is declared as a plain View, so the found view is assigned directly with
    // no cast.
    target.legTimesContainer = finder.findRequiredView(source, R.id.leg_times_container, "field 'legTimesContainer'");
    target.departureTime = finder.castView((View) finder.findRequiredView(source, R.id.departure_time, "field 'departureTime'"), R.id.departure_time, "field 'departureTime'");
    target.origin = finder.castView((View) finder.findRequiredView(source, R.id.origin, "field 'origin'"), R.id.origin, "field 'origin'");
    target.originCrs = finder.castView((View) finder.findRequiredView(source, R.id.origin_crs, "field 'originCrs'"), R.id.origin_crs, "field 'originCrs'");
    target.arrivalTime = finder.castView((View) finder.findRequiredView(source, R.id.arrival_time, "field 'arrivalTime'"), R.id.arrival_time, "field 'arrivalTime'");
    target.destination = finder.castView((View) finder.findRequiredView(source, R.id.destination, "field 'destination'"), R.id.destination, "field 'destination'");
    target.destinationCrs = finder.castView((View) finder.findRequiredView(source, R.id.destination_crs, "field 'destinationCrs'"), R.id.destination_crs, "field 'destinationCrs'");
    target.seatInformation = finder.castView((View) finder.findRequiredView(source, R.id.seat_information, "field 'seatInformation'"), R.id.seat_information, "field 'seatInformation'");
    target.serviceDisclaimer = finder.castView((View) finder.findRequiredView(source, R.id.service_disclaimer, "field 'serviceDisclaimer'"), R.id.service_disclaimer, "field 'serviceDisclaimer'");
    target.disruptionInformation = finder.castView((View) finder.findRequiredView(source, R.id.disruption_information, "field 'disruptionInformation'"), R.id.disruption_information, "field 'disruptionInformation'");
  }

  /**
   * Nulls every field that inject sets. After this runs, the holder must be injected again before
   * any of its views are used.
   */
  @Override public void reset(T target) {
    target.originIcon = null;
    target.destinationIcon = null;
    target.travelMode = null;
    target.legTimesContainer = null;
    target.departureTime = null;
    target.origin = null;
    target.originCrs = null;
    target.arrivalTime = null;
    target.destination = null;
    target.destinationCrs = null;
    target.seatInformation = null;
    target.serviceDisclaimer = null;
    target.disruptionInformation = null;
  }
}
