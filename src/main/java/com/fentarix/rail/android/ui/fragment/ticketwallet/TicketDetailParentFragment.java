/*
 * Lists one fare's journeys in a RecyclerView, reading the fare from the arguments when the view
 * is created. The adapter flattens the fare into one row list where each DecoratedJourney is a
 * header followed by its legs, and the row's class picks the view type. Binding is done by the
 * fragment's bindHeader and bindLeg, which read the fare field, so it must be set before rows
 * bind. A leg finds its journey by scanning back to the nearest header, and station names are
 * looked up by NLC, falling back to the raw code. onResume titles the action bar with the ticket
 * type name.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.rail.android.io.model.otrl.DecoratedJourney;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.model.otrl.Leg;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.util.FareHelper;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.TimeUtils;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one fare of the ticket wallet: a header for the outward journey, and for the return
 * journey when there is one, each followed by a row for every leg of that journey.
 */
public class TicketDetailParentFragment extends BaseFragment {

    /**
     * Set in onCreateView and read by onResume and bindHeader.
     */
    public Fare fare;

    public static TicketDetailParentFragment newInstance(Fare fare) {
        TicketDetailParentFragment fragment = new TicketDetailParentFragment();
        Bundle args = new Bundle();
        args.putParcelable("fare", fare);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before the adapter is built, since the adapter and the bind methods depend on it.
        fare = getArguments().getParcelable("fare");

        // The layout's root must itself be a RecyclerView for this cast.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_ticket_detail, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new DetailAdapter(fare));
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = mAppCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(fare.getTicketType().getName());
        }
    }

    /**
     * Rows are the decorated journeys (headers) and their legs, in travel order.
     */
    public final class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public static final int TYPE_HEADER = 0;
        public static final int TYPE_LEG = 1;

        public final List<Object> rows = new ArrayList<>();

        /**
         * Outward first, then return; a missing return adds no rows. An outward journey with 2
         * legs and a return with 1 gives rows [outward, leg, leg, return, leg], count 5.
         */
        public DetailAdapter(Fare fare) {
            addJourney(fare.getDecoratedOutwardJourney());
            addJourney(fare.getDecoratedReturnJourney());
        }

        public final void addJourney(DecoratedJourney journey) {
            if (journey != null) {
                rows.add(journey);
                // A journey with no leg list still gets its header row.
                if (journey.getLegs() != null) {
                    rows.addAll(journey.getLegs());
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Any row that is not a DecoratedJourney is treated as a leg.
            return rows.get(position) instanceof DecoratedJourney ? TYPE_HEADER : TYPE_LEG;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_HEADER) {
                return new HeaderViewHolder(inflater.inflate(R.layout.element_ticket_detail_header, parent, false));
            }
            return new LegViewHolder(inflater.inflate(R.layout.element_ticket_detail_leg, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
                bindHeader((HeaderViewHolder) holder, (DecoratedJourney) rows.get(position));
            } else {
                // The leg's journey is passed so bindLeg can decide whether to show leg times.
                bindLeg((LegViewHolder) holder, (Leg) rows.get(position), journeyOf(position));
            }
        }

        /**
         * The journey a leg belongs to is the nearest header above it.
         */
        public final DecoratedJourney journeyOf(int position) {
            // In the five-row example, position 4 checks row 4 (a leg) then row 3, returning the
            // return journey.
            for (int i = position; i >= 0; i--) {
                if (rows.get(i) instanceof DecoratedJourney) {
                    return (DecoratedJourney) rows.get(i);
                }
            }
            // With rows built by addJourney every leg has a header above it, so this is reached
            // only for rows added otherwise.
            return null;
        }
    }

    public final void bindHeader(HeaderViewHolder holder, DecoratedJourney journey) {
        // The ticket icon follows the fare as the wallet list does; the journey icon tells the
        // outward header from the return one.
        holder.ticketIcon.setImageResource(fare.getTicketType().isSeason() ? R.drawable.icn_season
                : fare.getReturnJourney() != null ? R.drawable.icn_outbound_return : R.drawable.icn_outbound);
        // Compared by reference with the fare's decorated return journey; any other journey gets
        // the outbound icon.
        holder.journeyIcon.setImageResource(journey == fare.getDecoratedReturnJourney() ? R.drawable.icn_outbound_return : R.drawable.icn_outbound);
        holder.dateOfTravel.setText(journey.getJourneyDates());
        holder.departureTimeAndStation.setText(journey.getDepartureTimeAndStation());
        holder.arrivalTimeAndStation.setText(journey.getArrivalTimeAndStation());
        holder.durationAndChanges.setText(journey.getDurationAndChanges());
        holder.orderCollectionReference.setText(journey.getCollectionReference());
        holder.price.setText(journey.getPrice());
        holder.collectionInformationShort.setText(journey.getCollectionInformation());
        holder.collectionInformationFull.setText(journey.getCollectionInformationDetails());
        // The collection reference block shows only when the journey says its collection details
        // are displayed.
        holder.ticketRefLayout.setVisibility(journey.areCollectionDetailsDisplayed() ? View.VISIBLE : View.GONE);
    }

    public final void bindLeg(LegViewHolder holder, Leg leg, DecoratedJourney journey) {
        holder.travelMode.setImageResource(FareHelper.getFareIconId(leg));
        // Open tickets have no leg times, so the times row is hidden for them.
        holder.legTimesContainer.setVisibility(journey != null && journey.hasLegTimes() ? View.VISIBLE : View.GONE);
        // Times are shown as 24-hour hours and minutes.
        holder.departureTime.setText(TimeUtils.formatTime(leg.getDepartureInMillis(), "HH:mm"));
        holder.arrivalTime.setText(TimeUtils.formatTime(leg.getArrivalInMillis(), "HH:mm"));
        // Names come from the NLC lookup, while the code fields beside them show the boarding and
        // alighting CRS.
        holder.origin.setText(stationName(leg.getOrigin()));
        holder.originCrs.setText(leg.getBoardingStationCrs());
        holder.destination.setText(stationName(leg.getDestination()));
        holder.destinationCrs.setText(leg.getAlightingStationCrs());
        // Seat text is hidden when the leg has none.
        setTextOrHide(holder.seatInformation, leg.getSeatInformation());
        // A wallet leg carries no disclaimer or disruption text.
        holder.serviceDisclaimer.setVisibility(View.GONE);
        holder.disruptionInformation.setVisibility(View.GONE);
    }

    /**
     * Legs carry NLC codes; an unknown code is shown as it is.
     */
    public final String stationName(String nlc) {
        // The lookup needs a context, so this is valid only while the fragment is attached.
        Station station = StationLruCache.getInstance().getStationByNlc(nlc, getContext());
        return station != null ? station.getName() : nlc;
    }

    /**
     * TextUtils.isEmpty is true for null and "", so both hide the view while still setting its
     * text.
     */
    public static void setTextOrHide(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
