/*
 * Turns a departure board response into list rows for one direction, arrivals or departures, fixed
 * when the adapter is built. updateItems copies the matching journey list into items, and getView
 * binds each row through a view holder stored in the row's tag. For arrivals each row shows the
 * origin station, and for departures the destination, with times, platform and via text taken for
 * that direction. Only ARRIVE and DEPART are handled; any other type throws IllegalStateException
 * when items are loaded or bound.
 */
package com.fentarix.rail.android.ui.fragment.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.DepartureBoardResponse;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetailLocation;
import com.fentarix.rail.android.io.model.nre.StoppingPatternType;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.ui.views.StationListViewDetail;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class LiveTrainsListAdapter extends BaseAdapter {

    /**
     * Built once per inflated row and stored as its tag, so recycled rows skip the view lookups.
     */
    public static class ViewHolder {

        public TextView nameView;
        public TextView platformView;
        public TextView scheduledTimeView;
        public TextView realTimeView;
        public TextView viaView;

        public ViewHolder(View convertView) {
            // The row layout must contain a StationListViewDetail with id leg_from, or the lookups
            // below fail.
            final StationListViewDetail legDetail = (StationListViewDetail) convertView
                    .findViewById(R.id.leg_from);
            nameView = legDetail.getName();
            platformView = legDetail.getPlatform();
            scheduledTimeView = legDetail.getScheduledTime();
            realTimeView = legDetail.getRealTime();
            viaView = legDetail.getViaInfo();

            convertView.setTag(this);
        }

    }

    public final StoppingPatternType stoppingPattern;
    /**
     * The initial capacity of 20 is only a starting size, not a row limit.
     */
    public final List<StationJourneyDetail> items = new ArrayList<>(20);

    public final LayoutInflater inflater;
    /**
     * Format strings are read once in the constructor rather than on every bind.
     */
    public final String platformFormat;
    public final String expectedFormat;
    public final String splitRouteText;

    public LiveTrainsListAdapter(Context context, StoppingPatternType type) {
        stoppingPattern = type;
        inflater = LayoutInflater.from(context);

        platformFormat = context.getString(R.string.platform_format);
        expectedFormat = context.getString(R.string.expected_format);
        splitRouteText = context.getString(R.string.split_route);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public StationJourneyDetail getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever items are replaced; hasStableIds reports that.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflated with the parent for its layout params but not attached, as the list
            // attaches rows itself.
            convertView = inflater.inflate(R.layout.element_live_train_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final StationJourneyDetail item = getItem(position);

        // Bind our name information to the item
        holder.nameView.setText(getLocationName(item));

        // Bind the appropriate timetable to the item
        bindTimes(item, holder);

        // Bind the platform information
        bindPlatform(item, holder);

        // Bind the via information
        bindVia(item, holder);

        return convertView;
    }

    /*
     * Bind helpers
     */

    public final void bindPlatform(StationJourneyDetail item, ViewHolder holder) {
        final String platform = item.getPlatform();
        // Null or empty platforms show the TBC text; otherwise, for example, "4" is put into the
        // platform format string.
        if (TextUtils.isEmpty(platform)) {
            holder.platformView.setText(R.string.platform_tbc);
        } else {
            holder.platformView.setText(String.format(platformFormat, platform));
        }
    }

    public final void bindTimes(StationJourneyDetail item, ViewHolder holder) {
        final Timetable scheduledTime = item.getTimetable().getScheduled();
        final Timetable realTime = item.getTimetable().getRealtime();

        final String scheduledTimeString;
        final String realTimeString;

        // Get the appropriate times out of the chunk we've got back
        switch (stoppingPattern) {
            case ARRIVE:
                scheduledTimeString = scheduledTime.getArrivalString();
                realTimeString = (realTime != null && !realTime.equals(""))
                        ? realTime.getArrivalString() : null;
                break;

            case DEPART:
                scheduledTimeString = scheduledTime.getDepartureString();
                realTimeString = (realTime != null && !realTime.equals(""))
                        ? realTime.getDepartureString() : null;
                break;

            default:
                throw invalidPatternException();
        }

        // Set the scheduled time in all cases
        holder.scheduledTimeView.setText(scheduledTimeString);

        // The real time row is hidden when there is no real time, the text reads "On time", or it
        // matches the schedule: scheduled "10:15" with real "10:15" hides it, while real "10:22"
        // shows "10:22" in the expected format.
        if (realTimeString == null
                || isOnTime(realTimeString)
                || scheduledTimeString.equals(realTimeString)) {
            // Hide the real time view, we only show this view when real time information is
            // different from the scheduled time information!
            holder.realTimeView.setVisibility(View.GONE);
        } else {
            // We have to deal with all state transitions ourselves
            if (isCancelled(realTimeString)) {
                holder.realTimeView.setText(R.string.cancelled);
            } else if (isDelayed(realTimeString)) {
                holder.realTimeView.setText(R.string.delayed);
            } else {
                holder.realTimeView
                        .setText(String.format(expectedFormat, realTimeString));
            }

            holder.realTimeView.setVisibility(View.VISIBLE);
        }
    }

    public final void bindVia(StationJourneyDetail item, ViewHolder holder) {
        // We should try to display details as best we can
        final StationJourneyDetailLocation stationItem = getStationLocation(item);
        String viaString = stationItem.getVia();
        if (TextUtils.isEmpty(viaString)) {
            // There was no real subtext given, maybe a split route can be displayed?
            boolean hasSplittedOrigin = false;
            // With no via text, a split route text is used instead: arrivals check for a split
            // origin, departures for a split destination.
            if (StoppingPatternType.ARRIVE == stoppingPattern) {
                hasSplittedOrigin = item.getSplitInfo().hasSplittedOrigin();
            }
            boolean hasSplittedDestination = false;
            if (StoppingPatternType.DEPART == stoppingPattern) {
                hasSplittedDestination = item.getSplitInfo().hasSplittedDestination();
            }
            if (hasSplittedOrigin || hasSplittedDestination) {
                // Set fallback subtext
                viaString = splitRouteText;
            }
        }

        // Visibility is set both ways because recycled rows keep their old via view state.
        if (!TextUtils.isEmpty(viaString)) {
            holder.viaView.setText(viaString);
            holder.viaView.setVisibility(View.VISIBLE);
        } else {
            holder.viaView.setVisibility(View.GONE);
        }
    }

    /*
     * Checkers
     */

    public final boolean isOnTime(String realTimeString) {
        // These checks match the exact, case-sensitive text in the real-time field, so "on time"
        // would not count as on time.
        return "On time".equals(realTimeString);
    }

    public final boolean isDelayed(String realTimeString) {
        return "Delayed".equals(realTimeString);
    }

    public final boolean isCancelled(String realTimeString) {
        return "Cancelled".equals(realTimeString);
    }

    /*
     * Helpers
     */

    public final String getLocationName(StationJourneyDetail item) {
        // For arrivals this is where the train comes from, for departures where it is going.
        return getStationLocation(item).getLocationName();
    }

    public final StationJourneyDetailLocation getStationLocation(StationJourneyDetail item) {
        switch (stoppingPattern) {
            case ARRIVE:
                return item.getOriginStation();

            case DEPART:
                return item.getDestinationStation();

            default:
                throw invalidPatternException();
        }
    }

    /**
     * Only builds the exception; callers throw it themselves.
     */
    public final IllegalStateException invalidPatternException() {
        return new IllegalStateException(
                "StoppingPatternType should be specified as ARRIVE or DEPART");
    }

    public void updateItems(DepartureBoardResponse response) {
        if (StoppingPatternType.ARRIVE == stoppingPattern) {
            // A null response or null list clears the rows; a list equal element by element to the
            // current items returns early without notifying, so an unchanged refresh causes no
            // redraw.
            if (response != null && response.getArrivalStationJourneyDetails() != null) {
                if (items.equals(response.getArrivalStationJourneyDetails())) {
                    return;
                }
                items.clear();
                items.addAll(response.getArrivalStationJourneyDetails());
            } else {
                items.clear();
            }
        } else if (StoppingPatternType.DEPART == stoppingPattern) {
            if (response != null && response.getDepartureStationJourneyDetails() != null) {
                if (items.equals(response.getDepartureStationJourneyDetails())) {
                    return;
                }
                items.clear();
                items.addAll(response.getDepartureStationJourneyDetails());
            } else {
                items.clear();
            }
        } else {
            throw invalidPatternException();
        }
        // Reached after a clear or a replace, so the list redraws even when it was already empty.
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        // Based on the items alone; the fragment uses this to decide whether to hide the list and
        // post a refresh.
        return items.isEmpty();
    }
}
