/*
 * Fills each view field of a HeaderViewHolder by looking up its id under the source view and
 * casting it to the field's type. reset sets the same fields back to null. ButterKnife.inject
 * calls inject, and the string passed with each lookup names the field in the error raised when
 * the view is missing or has the wrong type.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class HeaderViewHolder$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.ticketwallet.HeaderViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so the layout must contain all eleven ids. A missing or wrongly
   * typed view fails the whole bind at that field, and any later fields stay unset. castView
   * infers the target type from the field it is assigned to.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ticket_ref_icon, "field 'ticketIcon'");
    target.ticketIcon = finder.castView(view, R.id.ticket_ref_icon, "field 'ticketIcon'");
    view = finder.findRequiredView(source, R.id.journey_icon, "field 'journeyIcon'");
    target.journeyIcon = finder.castView(view, R.id.journey_icon, "field 'journeyIcon'");
    view = finder.findRequiredView(source, R.id.date_of_travel, "field 'dateOfTravel'");
    target.dateOfTravel = finder.castView(view, R.id.date_of_travel, "field 'dateOfTravel'");
    view = finder.findRequiredView(source, R.id.departure_time_and_station, "field 'departureTimeAndStation'");
    target.departureTimeAndStation = finder.castView(view, R.id.departure_time_and_station, "field 'departureTimeAndStation'");
    view = finder.findRequiredView(source, R.id.arrival_time_and_station, "field 'arrivalTimeAndStation'");
    target.arrivalTimeAndStation = finder.castView(view, R.id.arrival_time_and_station, "field 'arrivalTimeAndStation'");
    view = finder.findRequiredView(source, R.id.duration_and_changes, "field 'durationAndChanges'");
    target.durationAndChanges = finder.castView(view, R.id.duration_and_changes, "field 'durationAndChanges'");
    view = finder.findRequiredView(source, R.id.order_collection_reference, "field 'orderCollectionReference'");
    target.orderCollectionReference = finder.castView(view, R.id.order_collection_reference, "field 'orderCollectionReference'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.collection_information_short, "field 'collectionInformationShort'");
    target.collectionInformationShort = finder.castView(view, R.id.collection_information_short, "field 'collectionInformationShort'");
    view = finder.findRequiredView(source, R.id.collection_information_full, "field 'collectionInformationFull'");
    target.collectionInformationFull = finder.castView(view, R.id.collection_information_full, "field 'collectionInformationFull'");
    // The cast here is to LinearLayout, so R.id.ticket_ref_lyt must be a LinearLayout or a
    // subclass of one.
    view = finder.findRequiredView(source, R.id.ticket_ref_lyt, "field 'ticketRefLayout'");
    target.ticketRefLayout = finder.castView(view, R.id.ticket_ref_lyt, "field 'ticketRefLayout'");
  }

  /**
   * Drops every reference set by inject, so the holder no longer points at the views once they are
   * released.
   */
  @Override public void reset(T target) {
    target.ticketIcon = null;
    target.journeyIcon = null;
    target.dateOfTravel = null;
    target.departureTimeAndStation = null;
    target.arrivalTimeAndStation = null;
    target.durationAndChanges = null;
    target.orderCollectionReference = null;
    target.price = null;
    target.collectionInformationShort = null;
    target.collectionInformationFull = null;
    target.ticketRefLayout = null;
  }
}
