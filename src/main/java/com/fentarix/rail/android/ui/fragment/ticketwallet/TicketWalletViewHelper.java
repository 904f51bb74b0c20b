/*
 * Fills one ticket wallet row from a Fare: it picks a journey-type icon, sets the dates, the
 * ticket type name and the route text, then fills the origin and destination legs with their
 * icons, optional times and station names. Station names come from the shared StationLruCache,
 * looked up by the Fare's origin and destination codes with the application instance passed along.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.util.StationLruCache;
import com.thameslinkgreatnorthern.ontrack.R;

public class TicketWalletViewHelper {

    /**
     * Binds the Fare data to the ticket wallet view holder.
     */
    public static void bindFare(Fare mFare, ItemsRecyclerAdapter.ViewHolder viewHolder) {

        // Icon
        if (mFare.getTicketType().isSeason()) {
            viewHolder.journeyTypeIcon.setBackgroundResource(R.drawable.icn_season);

        } else {

            if (mFare.getReturnJourney() != null) {
                viewHolder.journeyTypeIcon.setBackgroundResource(R.drawable.icn_outbound_return);

            } else {
                viewHolder.journeyTypeIcon.setBackgroundResource(R.drawable.icn_outbound);
            }
        }
        viewHolder.ticketDates.setText(mFare.getJourneyDates());
        // Info text
        viewHolder.infoText.setText(mFare.getTicketType().getName());

        viewHolder.routeInfo.setText(mFare.getRoute().getDescription());

        viewHolder.legFromToStartCircle.setBackgroundResource(mFare.getOriginIcon());
        if (mFare.getJourneyDepartTime() != null) {
            // Visibility is set in both branches because a recycled view holder may still carry
            // GONE or VISIBLE from an earlier fare.
            viewHolder.legFromTime.setVisibility(View.VISIBLE);
            viewHolder.legFromTime.setText(mFare.getJourneyDepartTime());
        } else {
            viewHolder.legFromTime.setVisibility(View.GONE);

        }

        // From name
        StationLruCache stationCache = StationLruCache.getInstance();
        GAGApplication app = GAGApplication.getInstance();
        // The same cache and application references serve both station lookups.
        viewHolder.legFromName.setText(stationCache.getStationByNlc(mFare.getOrigin(), app).getName());

        viewHolder.legFromToEndCircle.setBackgroundResource(mFare.getDestinationIcon());

        if (mFare.getJourneyArriveTime() != null) {
            viewHolder.legToTime.setVisibility(View.VISIBLE);
            viewHolder.legToTime.setText(mFare.getJourneyArriveTime());
        } else {
            viewHolder.legToTime.setVisibility(View.GONE);
        }
        // To name
        viewHolder.legToName.setText(stationCache.getStationByNlc(mFare.getDestination(), app).getName());
    }
}
