/*
 * Builds list rows for a service's calling points, as seen from one departure-board entry.
 * setDeparturePoint records whether the entry is an arrival or a departure, copies the matching
 * legs from ServiceCallingPoints and refreshes the list. Each row shows the station name, the
 * scheduled time, a live delay or cancellation, the platform for the service's own station, and a
 * path segment. The segment's shape depends on the row's position, whether the train has passed it
 * and whether it is an active station. One extra row with its own layout always follows the
 * calling points.
 */
package com.fentarix.rail.android.ui.fragment.callingpoints;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.DepartureCallingPoint;
import com.fentarix.rail.android.io.model.nre.DepartureCallingPointStatus;
import com.fentarix.rail.android.io.model.nre.LegCallingPoint;
import com.fentarix.rail.android.io.model.nre.ServiceCallingPoints;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetailSplitInfo;
import com.fentarix.rail.android.io.model.nre.StoppingPatternType;
import com.fentarix.rail.android.ui.views.PathView;
import com.fentarix.rail.android.util.Lists;
import com.fentarix.rail.android.util.StationLruCache;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.util.TypedValue.COMPLEX_UNIT_PX;
import static java.util.concurrent.TimeUnit.MILLISECONDS;

public class DepartureCallingPointAdapter extends BaseAdapter {

    /**
     * Strings, colours and text sizes are resolved once in the constructor and reused for every
     * row.
     */
    public final Context context;
    public final Resources resources;
    public final LayoutInflater inflater;
    public final StationLruCache stationCache;

    /**
     * The row data; updateLegCallingPoints replaces it as a whole.
     */
    public final List<LegCallingPoint> legCallingPoints = Lists.newArrayList();
    /**
     * Null until setDeparturePoint; getView reads it for every calling-point row, so such rows
     * must not be built before it is set.
     */
    public ServiceCallingPoints serviceCallingPoints;
    public final String delayedFormat;
    public final String earlierFormat;
    public final String platformFormat;
    public final String platformTbc;
    public final String delayedText;
    public final String cancelledText;
    public final int disruptionColor;
    public final int primaryColor;
    public final int primaryTextColor;
    public final int secondaryTextColor;
    public final int mediumTextSize;
    public final int smallTextSize;
    /**
     * True for ARRIVE entries; it selects STA over STD and makes the first row active instead of
     * the last.
     */
    public boolean arriving;

    public DepartureCallingPointAdapter(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.stationCache = StationLruCache.getInstance();
        this.delayedFormat = context.getString(R.string.x_mins_delayed_format);
        this.earlierFormat = context.getString(R.string.x_mins_earlier_format);
        this.platformFormat = context.getString(R.string.platform_format);
        this.platformTbc = context.getString(R.string.platform_tbc);
        this.delayedText = context.getString(R.string.delayed);
        this.cancelledText =  context.getString(R.string.cancelled);
        this.disruptionColor = resources.getColor(R.color.disruption_text);
        this.primaryColor = resources.getColor(R.color.gag_primary);
        this.primaryTextColor = resources.getColor(R.color.gag_list_item_primary_text);
        this.secondaryTextColor = resources.getColor(R.color.gag_list_item_secondary_text);
        this.mediumTextSize = resources.getDimensionPixelSize(R.dimen.text_medium);
        this.smallTextSize = resources.getDimensionPixelSize(R.dimen.text_small);
    }

    @Override
    public Object getItem(int position) {
        return legCallingPoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The extra row is the trailing footer; for example, 5 calling points give 6 rows, and
     * position 5 uses the last-row layout. With no points the count is 1, and only the footer is
     * built, without touching serviceCallingPoints.
     */
    @Override
    public int getCount() {
        return legCallingPoints.size() + 1;
    }

    /**
     * A new row is inflated on every call, and a ViewHolder is built from it each time.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == legCallingPoints.size()) {
            return inflater.inflate(R.layout.element_calling_point_last_row, parent, false);
        }

        View view = inflater.inflate(R.layout.element_calling_point, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        LegCallingPoint legCallingPoint = legCallingPoints.get(position);

        String crs = legCallingPoint.getCrs();
        String title = getStationName(legCallingPoint.getLocationName(), crs);

        // Example: 4 points, enquired index 2, last visited index 1. When arriving, rows 0 and 2
        // are active; when departing, rows 2 and 3 are. Rows 0 and 1 are drawn as visited.
        final boolean isBoardingStation = position == 0;
        final boolean isEnquiredStation = serviceCallingPoints.getEnquiredStationIndex() == position;
        final boolean isAlightingStation = position == legCallingPoints.size() - 1;
        final boolean visited = position <= serviceCallingPoints.getLastVisitedCallingPointIdx();
        final boolean isActiveItem = arriving ? isEnquiredStation || isBoardingStation :
                isEnquiredStation || isAlightingStation;

        setStationNameText(viewHolder.stationNameView, title, crs);
        setScheduledTime(viewHolder.scheduledTimeView, legCallingPoint, isEnquiredStation);
        // setScheduledTime has already picked the primary or secondary text colour; active rows
        // override it with primaryColor, including the not-available text.
        if (isActiveItem) {
            applyTextColorForState(viewHolder.scheduledTimeView, isActiveItem);
        }
        updateLiveTime(viewHolder.liveTimeView, legCallingPoint.getDepartureCallingPointStatus(),
                legCallingPoint.getDelay());
        setPathType(viewHolder.pathView, visited, isActiveItem, isBoardingStation, isAlightingStation);

        // Only the row whose CRS matches the service's own CRS gets platform text; other rows keep
        // the layout's default.
        if (serviceCallingPoints != null && crs.equals(serviceCallingPoints.getCrsCode())) {
            setPlatformText(viewHolder.platformView, serviceCallingPoints.getPlatform());
        }

        return view;
    }

    /**
     * An empty name falls back to the station cache, looked up by CRS code.
     */
    public final String getStationName(String stationName, String stationCrsCode) {
        return TextUtils.isEmpty(stationName) ?
                stationCache.getStationByCode(stationCrsCode, context).getName() : stationName;
    }

    public final void applyTextColorForState(TextView tv, boolean isActive) {
        if (isActive) {
            tv.setTextColor(primaryColor);
        } else {
            tv.setTextColor(primaryTextColor);
        }
    }

    /**
     * Replaces the service and the rows; null or empty legs leave the list empty, so only the
     * footer shows. It does not notify the list itself; setDeparturePoint does.
     */
    public void updateLegCallingPoints(ServiceCallingPoints serviceCallingPoints,
                                       StationJourneyDetailSplitInfo stationJourneyDetailSplitInfo, boolean isAlighting) {
        this.serviceCallingPoints = serviceCallingPoints;
        legCallingPoints.clear();
        List<LegCallingPoint> legs = this.serviceCallingPoints.getLegs(stationJourneyDetailSplitInfo, isAlighting);
        if (legs != null && !legs.isEmpty()) {
            legCallingPoints.addAll(legs);
        }
    }

    /**
     * DEPART and ARRIVE set arriving; any other value leaves it as it was. The list is then
     * reloaded and redrawn.
     */
    public void setDeparturePoint(ServiceCallingPoints serviceCallingPoints,
                                  DepartureCallingPoint departureCallingPoint) {

        StoppingPatternType departureOrArrival = departureCallingPoint.getDepartureOrArrival();

        switch (departureOrArrival) {
            case DEPART:
                arriving = false;
                break;

            case ARRIVE:
                arriving = true;
                break;
        }

        updateLegCallingPoints(serviceCallingPoints, departureCallingPoint.getSplitInfo(), arriving);
        notifyDataSetChanged();
    }

    /**
     * The first-point check wins. A single-row list, whose row is both first and last, gets an
     * origin type.
     */
    public final void setPathType(PathView pathView, boolean visited, boolean isActive, boolean isFirstPoint, boolean isLastPoint) {

        if (isFirstPoint) {
            setOriginPathType(pathView, visited, isActive);
        } else if (isLastPoint) {
            setDestinationPathType(pathView, visited, isActive);
        } else {
            setIntermediatePathType(pathView, visited, isActive);
        }

    }

    /**
     * Active selects the boarding variant, and visited selects FILLED; the intermediate and
     * destination methods below follow the same two-way split.
     */
    public final void setOriginPathType(PathView pathView, boolean visited, boolean isActive) {
        if (isActive) {
            if (visited) {
                pathView.setType(PathView.Type.ORIGIN_BOARDING_POINT_FILLED);
            } else {
                pathView.setType(PathView.Type.ORIGIN_BOARDING_POINT_NOT_FILLED);
            }
        } else {
            if (visited) {
                pathView.setType(PathView.Type.ORIGIN_POINT_FILLED);
            } else {
                pathView.setType(PathView.Type.ORIGIN_POINT_NOT_FILLED);
            }
        }
    }

    public final void setIntermediatePathType(PathView pathView, boolean visited, boolean isActive) {
        if (isActive) {
            if (visited) {
                pathView.setType(PathView.Type.INTERMEDIATE_BOARDING_OR_ALIGHTING_POINT_FILLED);
            } else {
                pathView.setType(PathView.Type.INTERMEDIATE_BOARDING_OR_ALIGHTING_POINT_NOT_FILLED);
            }
        } else {
            if (visited) {
                pathView.setType(PathView.Type.INTERMEDIATE_POINT_FILLED);
            } else {
                pathView.setType(PathView.Type.INTERMEDIATE_POINT_NOT_FILLED);
            }
        }
    }

    public final void setDestinationPathType(PathView pathView, boolean visited, boolean isActive) {
        if (isActive) {
            if (visited) {
                pathView.setType(PathView.Type.DESTINATION_ALIGHTING_POINT_FILLED);
            } else {
                pathView.setType(PathView.Type.DESTINATION_ALIGHTING_POINT_NOT_FILLED);
            }
        } else {
            if (visited) {
                pathView.setType(PathView.Type.DESTINATION_POINT_FILLED);
            } else {
                pathView.setType(PathView.Type.DESTINATION_POINT_NOT_FILLED);
            }
        }
    }

    /**
     * A null platform shows the to-be-confirmed text; anything else fills platformFormat.
     */
    public final void setPlatformText(TextView platformView, String platform) {
        if (platform == null) {
            platformView.setText(platformTbc);
        } else {
            platformView.setText(String.format(platformFormat, platform));
        }
    }

    /**
     * The station of interest uses the service-level STA or STD instead of the point's own time.
     * An empty time shows not_available in the secondary colour.
     */
    public final void setScheduledTime(TextView scheduledTimeView, LegCallingPoint legCallingPoint, boolean stationOfInterest) {
        if (stationOfInterest) {
            if (arriving) {
                if (TextUtils.isEmpty(serviceCallingPoints.getSta())) {
                    scheduledTimeView.setTextColor(secondaryTextColor);
                    scheduledTimeView.setText(R.string.not_available);
                } else {
                    scheduledTimeView.setTextColor(primaryTextColor);
                    scheduledTimeView.setText(serviceCallingPoints.getSta());
                }
            } else {
                if (TextUtils.isEmpty(serviceCallingPoints.getStd())) {
                    scheduledTimeView.setTextColor(secondaryTextColor);
                    scheduledTimeView.setText(R.string.not_available);
                } else {
                    scheduledTimeView.setTextColor(primaryTextColor);
                    scheduledTimeView.setText(serviceCallingPoints.getStd());
                }
            }
        } else {
            if (TextUtils.isEmpty(legCallingPoint.getSt())) {
                scheduledTimeView.setTextColor(secondaryTextColor);
                scheduledTimeView.setText(R.string.not_available);
            } else {
                scheduledTimeView.setTextColor(primaryTextColor);
                scheduledTimeView.setText(legCallingPoint.getSt());
            }
        }
    }

    /**
     * delay is in milliseconds, positive when late; ON_TIME, UNDEFINED and NO_REPORT hide the
     * live-time view.
     */
    public final void updateLiveTime(TextView liveTimeView, DepartureCallingPointStatus cpStatus, long delay) {
        switch (cpStatus) {
            case ON_TIME:
                // fall through is ok
            case UNDEFINED:
                // fall through is ok
            case NO_REPORT:
                liveTimeView.setVisibility(View.GONE);
                break;
            case DELAYED_OR_EARLIER_KNOWN:
                // Fall through is ok
            case DELAYED_OR_EARLIER_UNCERTAIN:
                // Only show the text if a significant change has been noted. Any change less than
                // 30 seconds is treated as on time.
                long minimumChangeDuration = TimeUnit.SECONDS.toMillis(30);
                // Example: a delay of 20000 ms is under 30000 ms, so the row is handled as on time
                // and the text is hidden; a delay of -90000 ms is shown as earlier.
                if (Math.abs(delay) < minimumChangeDuration) {
                    // Re-entering with ON_TIME only hides the view.
                    updateLiveTime(liveTimeView, DepartureCallingPointStatus.ON_TIME, delay);
                    break;
                }
                liveTimeView.setText(formatDelayMinutes(delay));
                liveTimeView.setTextColor(disruptionColor);
                liveTimeView.setVisibility(View.VISIBLE);
                break;
            case DELAYED_UNKNOWN:
                liveTimeView.setText(delayedText);
                liveTimeView.setTextColor(disruptionColor);
                liveTimeView.setVisibility(View.VISIBLE);
                break;
            case CANCELLED:
                liveTimeView.setText(cancelledText);
                liveTimeView.setTextColor(disruptionColor);
                liveTimeView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Minutes are truncated from the absolute delay: 150000 ms gives 2, shown in the delayed
     * format, and -90000 ms gives 1, shown in the earlier format. Delays from 30 to 59 seconds
     * give 0 minutes. A zero delay would use the earlier format.
     */
    public final String formatDelayMinutes(long delay) {
        int minutes = (int) MILLISECONDS.toMinutes(Math.abs(delay));
        String minutesText = resources.getQuantityString(R.plurals.minutes, minutes, minutes);
        return delay > 0 ? String.format(delayedFormat, minutesText) : String.format(earlierFormat, minutesText);
    }

    /**
     * Resets colour, line count and size before choosing the text: the name, else the CRS code,
     * else a placeholder.
     */
    public final void setStationNameText(TextView stationNameView, String stationName, String stationCrsCode) {
        stationNameView.setTextColor(primaryTextColor);
        stationNameView.setMaxLines(1);
        stationNameView.setTextSize(COMPLEX_UNIT_PX, mediumTextSize);
        if (TextUtils.isEmpty(stationName)) {
            if (TextUtils.isEmpty(stationCrsCode)) {
                showNoCallingPointInfo(stationNameView);
            } else {
                stationNameView.setText(stationCrsCode);
            }
        } else {
            stationNameView.setText(stationName);
        }
    }

    /**
     * The placeholder uses the secondary colour, the smaller size and up to two lines.
     */
    public final void showNoCallingPointInfo(TextView stationNameView) {
        stationNameView.setTextColor(secondaryTextColor);
        stationNameView.setMaxLines(2);
        stationNameView.setTextSize(COMPLEX_UNIT_PX, smallTextSize);
        stationNameView.setText(R.string.no_calling_point_information);
    }

    /**
     * Holds the row's five subviews found by id; here it is built fresh for each row rather than
     * stored on the view.
     */
    public static class ViewHolder {
        public TextView scheduledTimeView;
        public PathView pathView;
        public TextView liveTimeView;
        public TextView stationNameView;
        public TextView platformView;

        public ViewHolder(View view) {
            scheduledTimeView = view.findViewById(R.id.calling_point_scheduled_time);
            pathView = view.findViewById(R.id.calling_point_path_view);
            liveTimeView = view.findViewById(R.id.calling_point_live_time);
            stationNameView = view.findViewById(R.id.calling_point_station_name);
            platformView = view.findViewById(R.id.calling_point_platform);
        }
    }

}
