/*
 * Fills each view field of a LegAdditionViewHolder from the source by id, and reset sets them back
 * to null. The description string for each lookup names the field in the error raised when the
 * view is missing or has the wrong type. Apart from legTimesContainer, each view is cast to the
 * type of the field it fills.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class LegAdditionViewHolder$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.ticketwallet.LegAdditionViewHolder> implements ButterKnife.Injector<T> {
  /**
   * All thirteen lookups are required, so the leg layout must contain every id here. Binding stops
   * at the first missing or wrongly typed view, and later fields stay unset.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.origin_icon, "field 'originIcon'");
    target.originIcon = finder.castView(view, R.id.origin_icon, "field 'originIcon'");
    view = finder.findRequiredView(source, R.id.destination_icon, "field 'destinationIcon'");
    target.destinationIcon = finder.castView(view, R.id.destination_icon, "field 'destinationIcon'");
    view = finder.findRequiredView(source, R.id.travel_mode, "field 'travelMode'");
    target.travelMode = finder.castView(view, R.id.travel_mode, "field 'travelMode'");
    view = finder.findRequiredView(source, R.id.leg_times_container, "field 'legTimesContainer'");
    // No cast is done here: the field is a plain View, so any view type with this id fits.
    target.legTimesContainer = view;
    view = finder.findRequiredView(source, R.id.departure_time, "field 'departureTime'");
    target.departureTime = finder.castView(view, R.id.departure_time, "field 'departureTime'");
    view = finder.findRequiredView(source, R.id.origin, "field 'origin'");
    target.origin = finder.castView(view, R.id.origin, "field 'origin'");
    view = finder.findRequiredView(source, R.id.origin_crs, "field 'originCrs'");
    target.originCrs = finder.castView(view, R.id.origin_crs, "field 'originCrs'");
    view = finder.findRequiredView(source, R.id.arrival_time, "field 'arrivalTime'");
    target.arrivalTime = finder.castView(view, R.id.arrival_time, "field 'arrivalTime'");
    view = finder.findRequiredView(source, R.id.destination, "field 'destination'");
    target.destination = finder.castView(view, R.id.destination, "field 'destination'");
    view = finder.findRequiredView(source, R.id.destination_crs, "field 'destinationCrs'");
    target.destinationCrs = finder.castView(view, R.id.destination_crs, "field 'destinationCrs'");
    view = finder.findRequiredView(source, R.id.seat_information, "field 'seatInformation'");
    target.seatInformation = finder.castView(view, R.id.seat_information, "field 'seatInformation'");
    view = finder.findRequiredView(source, R.id.service_disclaimer, "field 'serviceDisclaimer'");
    target.serviceDisclaimer = finder.castView(view, R.id.service_disclaimer, "field 'serviceDisclaimer'");
    view = finder.findRequiredView(source, R.id.disruption_information, "field 'disruptionInformation'");
    target.disruptionInformation = finder.castView(view, R.id.disruption_information, "field 'disruptionInformation'");
  }

  /**
   * Sets every field that inject filled back to null, so the holder keeps no references to the
   * views once they are released.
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
