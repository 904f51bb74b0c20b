/*
 * Backs the journey search results list. Journey rows can be wrapped by a "load earlier" row at
 * the top and a "load later" row at the bottom. The hasEarlier and hasLater flags decide whether
 * those rows exist, and every position calculation shifts with them. Tapping a load row sets its
 * loading flag and calls LoadMoreCallbacks. The owner answers with addJourneys, which merges the
 * new journeys and clears that flag. Each journey row shows the scheduled and real-time departure
 * and arrival, station names, platforms, changes and duration, plus a date header where the day
 * changes.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.TravelMode;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.views.LoadMoreView;
import com.fentarix.rail.android.ui.views.StationListViewDetail;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.Lists;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.TimeOffset;
import com.fentarix.rail.android.util.TimeUtils;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class JourneyResultsListViewAdapter extends BaseAdapter {

    /**
     * Journeys in display order. The row for index i is at position i + 1 when the earlier row is
     * shown.
     */
    public final List<Journey> journeys = Lists.newArrayList();
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Both flags start true, so a new adapter shows both load rows until the owner turns them off.
     */
    public boolean hasEarlier = true;
    public boolean hasLater = true;
    /**
     * These loading flags drive the spinner on the load rows. They are set by the click listeners
     * and cleared by addJourneys or by turning off the matching has-flag.
     */
    public boolean earlierLoading = false;
    public boolean laterLoading = false;

    public final LoadMoreCallbacks loadMoreCallbacks;

    /**
     * Replaced on every setJourneys call and read by getSearchDate.
     */
    public Time searchTime;

    public JourneyResultsListViewAdapter(final Context context, final LoadMoreCallbacks loadMoreCallbacks) {
        super();

        this.loadMoreCallbacks = loadMoreCallbacks;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Formats are read once here. Later configuration changes do not refresh them.
        platformFormat = context.getString(R.string.platform_format);
        expectedFormat = context.getString(R.string.expected_format);
        platformTbc = context.getString(R.string.platform_tbc);
    }

    /**
     * Lets the anonymous click listeners reach the callbacks.
     */
    public static LoadMoreCallbacks loadMoreCallbacksOf(final JourneyResultsListViewAdapter adapter) {
        return adapter.loadMoreCallbacks;
    }

    /**
     * Merges a page of journeys into the list. An existing entry equal to a new one is replaced at
     * the same index. Other entries go to the end for later pages, or to the front for earlier
     * ones. An earlier page is walked backwards, so [A,B] added to [C,D] inserts B, then A, giving
     * [A,B,C,D]. A later page [B',D] added to [A,B,C], with B' equal to B, gives [A,B',C,D].
     */
    public void addJourneys(final List<Journey> journeyList, final boolean later) {
        // A null or empty page returns here, leaving the loading flag and the list unchanged.
        if (journeyList == null) {
            return;
        }
        if (journeys != null && !journeyList.isEmpty()) {
            if (later) {
                // Add new Journeys at end
                for (int i = 0; i < journeyList.size(); i++) {
                    Journey journey = journeyList.get(i);
                    if (journeys.contains(journey)) {
                        // If there is a matching journey already, remove it
                        int idxOfExisting = journeys.indexOf(journey);
                        journeys.remove(journey);
                        // And add the new one in the original position
                        journeys.add(idxOfExisting, journey);
                    } else {
                        journeys.add(journey);
                    }
                }
            } else {
                // Add new Journeys at start
                for (int i = journeyList.size() - 1; i >= 0; i--) {
                    Journey journey = journeyList.get(i);
                    if (journeys.contains(journey)) {
                        // If there is a matching journey already, remove it
                        int idxOfExisting = journeys.indexOf(journey);
                        journeys.remove(journey);
                        // And add the new one in the original position
                        journeys.add(idxOfExisting, journey);
                    } else {
                        journeys.add(0, journey);
                    }
                }
            }
            // Clears the spinner only for the direction just loaded.
            setLoadingState(later, false);
            notifyDataSetChanged();
        }
    }

    /**
     * For example, with both load rows and 3 journeys there are 5 positions. Positions 0 and 4
     * return null, and position 2 returns journeys[1]. Out-of-range positions also give null.
     */
    @Override
    public Journey getItem(int position) {

        // The first item is the earlier link when it is shown
        if (position == 0 && hasEarlier) {
            return null;
        }

        // The last item is the later link when it is shown
        if ((position == getCount() - 1) && hasLater) {
            return null;
        }

        position = (hasEarlier) ? position - 1 : position;

        return (position >= journeys.size() || position < 0) ? null : journeys.get(position);
    }

    /**
     * Picks the first positive value among departBy, arriveBy, firstTrainOfDay and lastTrainOfDay
     * as epoch milliseconds. If there is no search time or none is positive, it falls back to
     * TimeOffset's offset millis.
     */
    public final Date getSearchDate() {

        Date searchDate = null;

        // First check what time the search was for
        if (searchTime != null) {
            long[] times = {searchTime.getDepartBy(), searchTime.getArriveBy(), searchTime.getFirstTrainOfDay(), searchTime.getLastTrainOfDay()};
            for (long time : times) {
                if (time > 0) {
                    searchDate = new Date(time);
                    break;
                }
            }
        }

        // Finally, if all else fails, just use the offset date
        if (searchDate == null) {
            searchDate = new Date(TimeOffset.getInstance().getOffsetMillis());
        }

        return searchDate;
    }

    /**
     * Load rows get 0 and count - 1. Journey rows use the journey's hashCode.
     */
    @Override
    public long getItemId(int position) {

        if (position == 0 && hasEarlier) {
            return 0;
        }

        if (position == getCount() - 1 && hasLater) {
            return getCount() - 1;
        }

        return getItem(position).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are declared unstable, so the list does not carry row identity across data changes.
        return false;
    }

    @Override
    public int getCount() {

        // One row per journey, plus one for each load row shown. For example, 3 journeys with only
        // hasLater give 4.
        if (hasEarlier && hasLater) {
            return journeys.size() + 2;
        } else {
            if (hasEarlier || hasLater) {
                return journeys.size() + 1;
            } else {
                return journeys.size();
            }
        }
    }

    /**
     * Type 0 is a load row and type 1 is a journey row. isEnabled and getView both branch on this.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0 && hasEarlier) {
            return 0;
        }

        if (position == getCount() - 1 && hasLater) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep recycled load rows and journey rows from being handed to each other.
        return 2;
    }

    public final View.OnClickListener laterClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Set it to loading
            setLoadingState(true, true);

            loadMoreCallbacksOf(JourneyResultsListViewAdapter.this).onLoadLater();
        }
    };

    public final View.OnClickListener earlierClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Set it to loading
            setLoadingState(false, true);

            loadMoreCallbacksOf(JourneyResultsListViewAdapter.this).onLoadEarlier();
        }
    };

    @Override
    public boolean isEmpty() {

        // Only journeys count, so a list holding nothing but load rows is reported as empty.
        return journeys.isEmpty();
    }

    public final String platformFormat;
    public final String expectedFormat;
    public final String platformTbc;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        if (type != 0) {
            // Load the correct view for the location
            return getJourneyView(position, convertView, parent);
        } else {
            return getLoadMoreView(position, convertView, parent);
        }
    }

    public final View getLoadMoreView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.element_load_more_item, parent, false);
        }

        final LoadMoreView loadMoreView = convertView.findViewById(R.id.load_more_view);
        // Position 0 is treated as the earlier row. Any other load position is treated as the
        // later row.
        if (position == 0) {
            //Fetch earlier journeys
            loadMoreView.setLoading(earlierLoading);
            loadMoreView.setText(R.string.load_earlier_trains);
            loadMoreView.setOnClickListener(earlierClickListener);
        } else {
            //Fetch later journeys
            loadMoreView.setLoading(laterLoading);
            loadMoreView.setText(R.string.load_later_trains);
            loadMoreView.setOnClickListener(laterClickListener);
        }

        return convertView;
    }

    public final View getJourneyView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.element_journey_planner_result, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only type 1 positions reach here, and for those getItem returns a journey.
        final Journey journey = getItem(position);

        final Timetable sched = journey.getScheduledTimetable();
        final List<Leg> legs = journey.getLegList();
        // Real times and platforms come from the first and last legs, so the leg list must not be
        // empty.
        final Leg firstLeg = legs.get(0);
        final Leg lastLeg = legs.get(legs.size() - 1);

        // First set disruptions
        if (JourneyUtils.hasReplacementBus(journey)) {
            holder.disruptionView.setVisibility(View.VISIBLE);
        } else {
            holder.disruptionView.setVisibility(View.GONE);
        }

        // Show real time values or scheduled
        switch (journey.getRealTimeClassification()) {
            case CANCELLED:
                setStatusText(holder.realDeparture, R.string.cancelled);
                setStatusText(holder.realArrival, R.string.cancelled);
                break;
            case BROKEN:
                setStatusText(holder.realDeparture, R.string.broken);
                setStatusText(holder.realArrival, R.string.broken);
                break;
            case BROKEN_UNREPAIRABLE:
                setStatusText(holder.realDeparture, R.string.broken_unrepairable);
                setStatusText(holder.realArrival, R.string.broken_unrepairable);
                break;
            case MISSED_CONNECTION:
                setStatusText(holder.realDeparture, R.string.missed_connection);
                setStatusText(holder.realArrival, R.string.missed_connection);
                break;
            default:
                bindRealDeparture(firstLeg, holder);
                bindRealArrival(lastLeg, holder);
                break;
        }

        holder.scheduledDeparture.setText(sched.getDepartureString());
        holder.scheduledDeparture.setTypeface(null, Typeface.BOLD);

        // Names are looked up by station code through the shared cache, for both the origin and,
        // below, the destination.
        final Station origin = StationLruCache.getInstance().getStationByCode(journey.getOriginStationCrs(), context);
        final String originName = origin.getName();
        holder.originName.setText(originName);

        // Origin platform
        if (firstLeg.getOriginPlatform() != null) {
            holder.originPlatform.setText(String.format(platformFormat, firstLeg.getOriginPlatform()));
            holder.originPlatform.setVisibility(View.VISIBLE);
        } else if (firstLeg.getTravelMode() != TravelMode.UNDERGROUND && TextUtils.isEmpty(firstLeg.getOriginPlatform())) {
            holder.originPlatform.setText(platformTbc);
            holder.originPlatform.setVisibility(View.VISIBLE);
        } else {
            holder.originPlatform.setVisibility(View.INVISIBLE);
        }

        holder.scheduledArrival.setText(sched.getArrivalString());
        holder.scheduledArrival.setTypeface(null, Typeface.BOLD);

        final Station destination = StationLruCache.getInstance().getStationByCode(journey.getDestinationStationCrs(), context);
        final String destinationName = destination.getName();
        holder.destinationName.setText(destinationName);

        // Destination platform
        if (lastLeg.getDestinationPlatform() != null) {
            holder.destinationPlatform.setText(String.format(platformFormat, lastLeg.getDestinationPlatform()));
            holder.destinationPlatform.setVisibility(View.VISIBLE);
        } else if (lastLeg.getTravelMode() != TravelMode.UNDERGROUND && TextUtils.isEmpty(lastLeg.getDestinationPlatform())) {
            holder.destinationPlatform.setText(platformTbc);
            holder.destinationPlatform.setVisibility(View.VISIBLE);
        } else {
            holder.destinationPlatform.setVisibility(View.INVISIBLE);
        }

        // Changes are legs minus one. For example, 3 legs display "2".
        final int numChanges = journey.getLegList().size() - 1;
        final String changesStr = Integer.toString(numChanges);
        holder.changes.setText(changesStr);

        holder.duration.setText(JourneyUtils.journeyDuration(journey));

        // Date stuff
        holder.dateView.setVisibility(View.GONE);

        final Date searchDate = getSearchDate();

        // Despite their names, this holds this journey's departure, and the next holds the first
        // journey's departure.
        final Date nowOrSearchTime = new Date(journey.getScheduledTimetable().getDeparture());
        final Date searchOrStartDate = new Date(journeys.get(0).getScheduledTimetable().getDeparture());

        // A header is considered when the journey's day differs from the search day or from the
        // first journey's day. It is shown only on the first row of each day. For example, with a
        // Monday search and rows at Mon 23:10, Tue 00:20 and Tue 00:50, only Tue 00:20 gets a
        // header.
        if (!DateUtils.isSameDay(searchDate, nowOrSearchTime) || !DateUtils.isSameDay(searchOrStartDate, nowOrSearchTime)) {
            Date previousDate = null;
            // The previous item is null when it is the earlier row. The first journey then gets a
            // header whenever its day differs.
            if (position > 0 && getItem(position - 1) != null) {
                previousDate = new Date(getItem(position - 1).getScheduledTimetable().getDeparture());
            }
            if (previousDate == null || !DateUtils.isSameDay(nowOrSearchTime, previousDate)) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.date.setText(TimeUtils.formatTime(journey.getScheduledTimetable().getDeparture(), "EEEE dd MMMM"));
            }
        }

        return convertView;
    }

    public interface LoadMoreCallbacks {

        void onLoadEarlier();

        void onLoadLater();
    }

    /**
     * When every new journey is already present, the list is moved as a block to the index of its
     * first journey. For example, [B,C] in [A,B,C,D] gives index 1, which removes to [A,D] and
     * reinserts as [A,B,C,D]. Otherwise the list is replaced outright. An empty or null list
     * clears it.
     */
    public void setJourneys(final List<Journey> journeyList, final Time searchTime) {

        this.searchTime = searchTime;

        if (journeyList == null || journeyList.isEmpty()) {
            journeys.clear();
        } else if (journeys.containsAll(journeyList)) {
            // journeyList is not empty here, so journeyList.get(0) is safe.
            int originalIndex = journeys.indexOf(journeyList.get(0));
            journeys.removeAll(journeyList);
            journeys.addAll(originalIndex, journeyList);
        } else if (!journeys.containsAll(journeyList)) {
            // Clear journeys and set them again
            journeys.clear();
            journeys.addAll(journeyList);
        }
        notifyDataSetChanged();
    }

    public void setHasLater(boolean hasLater) {

        this.hasLater = hasLater;
        // Hiding a load row also clears its loading flag, so a spinner does not reappear if the
        // row is shown again.
        if (!hasLater) {
            this.laterLoading = false;
        }
        notifyDataSetChanged();
    }

    public void setHasEarlier(boolean hasEarlier) {

        this.hasEarlier = hasEarlier;
        if (!hasEarlier) {
            this.earlierLoading = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Changes only the flag for the given direction, then redraws.
     */
    public void setLoadingState(boolean later, boolean isLoading) {
        if (later) {
            laterLoading = isLoading;
        }
        if (!later) {
            earlierLoading = isLoading;
        }
        notifyDataSetChanged();
    }

    public final void bindRealDeparture(Leg leg, ViewHolder holder) {
        // The expected time is shown only when the real-time departure is positive and its string
        // differs from the scheduled one. For example, 10:05 against 10:02 is shown, but 10:02
        // against 10:02 is hidden.
        if (leg.getRealTimeTimetable() != null && leg.getRealTimeTimetable().getDeparture() > 0 &&
                !leg.getRealTimeTimetable().getDepartureString().equals(leg.getScheduledTimetable().getDepartureString())) {
            holder.realDeparture.setText(String.format(expectedFormat, leg.getRealTimeTimetable().getDepartureString()));
            holder.realDeparture.setVisibility(View.VISIBLE);
        } else {
            holder.realDeparture.setVisibility(View.GONE);
        }
    }

    /**
     * Used for the failed classifications. It also makes the label visible, undoing a GONE left
     * from an earlier bind.
     */
    public final void setStatusText(TextView textView, int resourceId) {
        textView.setText(context.getString(resourceId));
        textView.setVisibility(View.VISIBLE);
    }

    public final void bindRealArrival(Leg leg, ViewHolder holder) {
        // Same rule as the departure, applied to the last leg's arrival.
        if (leg.getRealTimeTimetable() != null && leg.getRealTimeTimetable().getArrival() > 0 &&
                !leg.getRealTimeTimetable().getArrivalString().equals(leg.getScheduledTimetable().getArrivalString())) {
            holder.realArrival.setText(String.format(expectedFormat, leg.getRealTimeTimetable().getArrivalString()));
            holder.realArrival.setVisibility(View.VISIBLE);
        } else {
            holder.realArrival.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean isEnabled(int position) {
        // Only journey rows respond to item clicks. Load rows handle taps through their own
        // listeners.
        return getItemViewType(position) == 1;
    }

    public class ViewHolder {

        public TextView scheduledDeparture;
        public TextView realDeparture;
        public TextView originName;
        public TextView originPlatform;
        public TextView scheduledArrival;
        public TextView realArrival;
        public TextView destinationName;
        public TextView destinationPlatform;
        public TextView changes;
        public TextView duration;
        public View dateView;
        public TextView date;
        public LinearLayout disruptionView;

        public ViewHolder(final View view) {

            // The origin fields come from the composite StationListViewDetail view, and the
            // destination fields below come from a second one.
            final StationListViewDetail originDetailView = view.findViewById(R.id.journey_result_origin);
            disruptionView = view.findViewById(R.id.disruption_view);
            scheduledDeparture = originDetailView.getScheduledTime();
            realDeparture = originDetailView.getRealTime();
            originName = originDetailView.getName();
            originPlatform = originDetailView.getPlatform();

            final StationListViewDetail destinationDetailView = view.findViewById(R.id.journey_result_destination);
            scheduledArrival = destinationDetailView.getScheduledTime();
            realArrival = destinationDetailView.getRealTime();
            destinationName = destinationDetailView.getName();
            destinationPlatform = destinationDetailView.getPlatform();

            changes = view.findViewById(R.id.journey_result_changes);
            duration = view.findViewById(R.id.journey_result_duration);

            dateView = view.findViewById(R.id.date_view);
            date = view.findViewById(R.id.date);
        }
    }
}
