/*
 * Feeds a ListView with a train's calling points, one row per stop plus a trailing footer row.
 * setData copies the first leg's stops and the response's generation time, records the origin and
 * current station codes to highlight, then notifies the list; setClassification separately sets
 * the journey classification used for delay wording. getView builds each row fresh and fills in
 * the path graphic, scheduled time, station name, and either a cancelled label or a live status
 * from bindLiveTime. The live status compares arrival times at the last stop or the current
 * station and departure times elsewhere, and treats a live time earlier than generatedTime as
 * already past.
 */
package com.fentarix.rail.android.ui.fragment.callingpoints;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPoint;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeClassification;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.UpdatedTime;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.views.PathView;
import com.fentarix.rail.android.util.Lists;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.TimeUtils;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;

public class CallingPointAdapter extends BaseAdapter {

    /**
     * Looks up a row's five views once; getView creates a new holder for each row it inflates.
     */
    public static class ViewHolder {

        public PathView pathView;
        public TextView scheduledTimeView;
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

    public final Context context;
    public final LayoutInflater inflater;
    public final StationLruCache stationCache;

    public final String platformFormat;
    public final String platformTbcText;
    public final String departedLateFormat;
    public final String departedEarlyFormat;
    public final String departedOnTimeText;
    public final String delayedFormat;
    public final String earlierFormat;
    public final String indeterminateDelayedText;
    public final String severeDelaysText;
    public final String delaysPossibleText;
    public final int delayedColor;
    public final int secondaryTextColor;
    public final Resources resources;
    /**
     * Stops of the first leg only; getCount reports one more row for the footer.
     */
    public final List<RealTimeCallingPoint> callingPoints = Lists.newArrayList();

    public String originCode;
    /**
     * Besides highlighting, a match on this code makes the row compare and show arrival instead of
     * departure.
     */
    public String currentCode;
    /**
     * Null until setClassification runs; null matches none of the indeterminate values, so minute
     * counts are shown.
     */
    public RealTimeClassification classification;
    /**
     * Generation time of the response; a live time before it is worded as already happened.
     */
    public long generatedTime;

    /**
     * Texts and colours are read once here into final fields, so later rows reuse them without
     * resource lookups.
     */
    public CallingPointAdapter(Context context) {
        super();
        this.context = context;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.stationCache = StationLruCache.getInstance();
        departedOnTimeText = context.getString(R.string.departed_on_time);
        departedLateFormat = context.getString(R.string.departed_x_mins_late);
        departedEarlyFormat = context.getString(R.string.departed_x_mins_early);
        delayedFormat = context.getString(R.string.x_mins_delayed_format);
        earlierFormat = context.getString(R.string.x_mins_earlier_format);
        platformFormat = context.getString(R.string.platform_format);
        platformTbcText = context.getString(R.string.platform_tbc);
        indeterminateDelayedText = context.getString(R.string.indeterminated_delayed);
        severeDelaysText = "Severe delays";
        delaysPossibleText = "Delays possible";
        // Colors
        delayedColor = resources.getColor(R.color.journey_planner_red);
        secondaryTextColor = resources.getColor(R.color.gag_list_item_secondary_text);
    }

    /**
     * stationCode must be non-null; a null origin or current code simply never matches.
     */
    public final boolean isHighlightedStation(String stationCode) {
        return stationCode.equals(originCode) ||
                stationCode.equals(currentCode);
    }

    public void setHighlightedStations(String origin, String current) {
        originCode = origin;
        currentCode = current;
    }

    public final void showCancelled(TextView liveTimeView) {
        liveTimeView.setText(R.string.cancelled);
        liveTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads legs index 0, so the response needs at least one leg; null calling points leave the
     * list empty.
     */
    public void updateCallingPoints(RealTimeCallingPointsResponse response) {
        this.callingPoints.clear();

        if (response.getLegs().get(0).getCallingPoints() != null) {
            this.callingPoints.addAll(response.getLegs().get(0).getCallingPoints());
        }
        generatedTime = response.getGeneratedTime();
    }

    public void setData(RealTimeCallingPointsResponse response, String originCode, String currentCode) {
        updateCallingPoints(response);
        // Highlights are set before notifyDataSetChanged, so the redraw sees both the new stops
        // and the new codes.
        this.setHighlightedStations(originCode, currentCode);
        this.notifyDataSetChanged();
    }

    /**
     * Returns true only when the live time is earlier than generatedTime and a status was written;
     * getView then leaves the platform view unfilled. Example: scheduled departure 10:00, live
     * 10:07, generated 10:05 gives 7 minutes, and 10:05 is not after 10:07, so the result is
     * delayedFormat in delayedColor and false; with generated 10:10 it becomes departedLateFormat
     * in secondaryTextColor and true.
     */
    public final boolean bindLiveTime(TextView liveTimeView, Timetable scheduledTime, UpdatedTime departureTime, UpdatedTime arrivalTime, int index) {
        boolean shouldBindPlatform = false;
        long liveTime;
        long scheduledTimeInMillis;
        // Arrival is compared at the final stop and at the current station; every other stop
        // compares departure.
        boolean comparesArrival = index == callingPoints.size() - 1 || callingPoints.get(index).getStation().equals(currentCode);
        if (comparesArrival) {
            // A missing live time hides the status and returns false, so the platform is still
            // shown.
            if (arrivalTime == null) {
                liveTimeView.setVisibility(View.GONE);
                return false;
            }
            liveTime = arrivalTime.getTime();
            scheduledTimeInMillis = scheduledTime.getArrival();
        } else {
            if (departureTime == null) {
                liveTimeView.setVisibility(View.GONE);
                return false;
            }
            liveTime = departureTime.getTime();
            scheduledTimeInMillis = scheduledTime.getDeparture();
        }

        // This branch is taken when the departure time is the one being compared.
        if (!comparesArrival) {
            // Any difference makes the status visible in delayedColor before the branches below
            // pick the final colour and text.
            if (liveTime != scheduledTimeInMillis) {
                liveTimeView.setVisibility(View.VISIBLE);
                liveTimeView.setTextColor(delayedColor);
                if (liveTime > scheduledTimeInMillis) {

                    // Integer division truncates: a 90 000 ms gap gives 1 minute, and anything
                    // under 60 000 ms gives 0.
                    int minutes = ((int) (liveTime - scheduledTimeInMillis)) / 1000 / 60;
                    String minutesText = resources.getQuantityString(R.plurals.minutes, minutes, minutes);

                    // Generated after the live departure means the train has left, so the text is
                    // past tense and greyed.
                    if (generatedTime > liveTime) {
                        liveTimeView.setTextColor(secondaryTextColor);
                        liveTimeView.setText(String.format(departedLateFormat, minutesText));
                        shouldBindPlatform = true;
                    } else {
                        liveTimeView.setTextColor(delayedColor);
                        // For the four indeterminate classifications, the minute count is replaced
                        // by a fixed message.
                        if (classification == RealTimeClassification.ON_TIME_INDETERMINATE
                                || classification == RealTimeClassification.DELAYED_INDETERMINATE
                                || classification == RealTimeClassification.LEG_DELAYED_INDETERMINATE
                                || classification == RealTimeClassification.SERIOUSLY_DISRUPTED_INDETERMINATE) {
                            liveTimeView.setText(indeterminateDelayedText);
                        } else {
                            liveTimeView.setText(String.format(delayedFormat, minutesText));
                        }
                    }
                } else {
                    // Early departure: past gives departedEarlyFormat greyed and true; pending
                    // gives earlierFormat in delayedColor.
                    int minutes = ((int) (scheduledTimeInMillis - liveTime)) / 1000 / 60;
                    String minutesText = resources.getQuantityString(R.plurals.minutes, minutes, minutes);

                    if (generatedTime > liveTime) {
                        liveTimeView.setTextColor(secondaryTextColor);
                        liveTimeView.setText(String.format(departedEarlyFormat, minutesText));
                        shouldBindPlatform = true;
                    } else {
                        liveTimeView.setTextColor(delayedColor);
                        liveTimeView.setText(String.format(earlierFormat, minutesText));
                    }
                }
            } else {
                // Equal times: past gives the on-time text; otherwise the status view is hidden.
                if (generatedTime > liveTime) {
                    liveTimeView.setTextColor(secondaryTextColor);
                    liveTimeView.setText(departedOnTimeText);
                    shouldBindPlatform = true;
                } else {
                    liveTimeView.setVisibility(View.GONE);
                }
            }
        } else if (arrivalTime != null) {
            // The arrival time is the one being compared here, which happens at the last stop or
            // the current station.
            if (liveTime != scheduledTimeInMillis) {
                liveTimeView.setVisibility(View.VISIBLE);
                liveTimeView.setTextColor(delayedColor);
                // Late arrival; unlike departures, the past case keeps delay wording rather than a
                // departed text.
                if (liveTime > scheduledTimeInMillis) {

                    int minutes = ((int) (liveTime - scheduledTimeInMillis)) / 1000 / 60;
                    String minutesText = resources.getQuantityString(R.plurals.minutes, minutes, minutes);

                    // Arrival already past: indeterminate classifications keep the fixed message
                    // in delayedColor, others show the minutes in secondaryTextColor; both return
                    // true.
                    if (generatedTime > liveTime) {
                        if (classification == RealTimeClassification.ON_TIME_INDETERMINATE
                                || classification == RealTimeClassification.DELAYED_INDETERMINATE
                                || classification == RealTimeClassification.LEG_DELAYED_INDETERMINATE
                                || classification == RealTimeClassification.SERIOUSLY_DISRUPTED_INDETERMINATE) {
                            liveTimeView.setTextColor(delayedColor);
                            liveTimeView.setText(indeterminateDelayedText);
                        } else {
                            liveTimeView.setTextColor(secondaryTextColor);
                            liveTimeView.setText(String.format(delayedFormat, minutesText));
                        }
                        shouldBindPlatform = true;
                    } else {
                        liveTimeView.setTextColor(delayedColor);
                        if (classification == RealTimeClassification.ON_TIME_INDETERMINATE
                                || classification == RealTimeClassification.DELAYED_INDETERMINATE
                                || classification == RealTimeClassification.LEG_DELAYED_INDETERMINATE
                                || classification == RealTimeClassification.SERIOUSLY_DISRUPTED_INDETERMINATE) {
                            liveTimeView.setText(indeterminateDelayedText);
                        } else {
                            liveTimeView.setText(String.format(delayedFormat, minutesText));
                        }
                    }
                } else {
                    // Early arrival, with minutes counted the same truncating way as above.
                    int minutes = ((int) (scheduledTimeInMillis - liveTime)) / 1000 / 60;
                    String minutesText = resources.getQuantityString(R.plurals.minutes, minutes, minutes);

                    // An early arrival uses earlierFormat whether past or not; only the colour and
                    // the return value differ.
                    if (generatedTime > liveTime) {
                        liveTimeView.setTextColor(secondaryTextColor);
                        liveTimeView.setText(String.format(earlierFormat, minutesText));
                        shouldBindPlatform = true;
                    } else {
                        liveTimeView.setTextColor(delayedColor);
                        liveTimeView.setText(String.format(earlierFormat, minutesText));
                    }
                }
            } else {
                // An on-time arrival in the past reuses the departed-on-time text.
                if (generatedTime > liveTime) {
                    liveTimeView.setTextColor(secondaryTextColor);
                    liveTimeView.setText(departedOnTimeText);
                    shouldBindPlatform = true;
                } else {
                    liveTimeView.setVisibility(View.GONE);
                }
            }
        } else {
            liveTimeView.setVisibility(View.GONE);
        }
        return shouldBindPlatform;
    }

    @Override
    public int getCount() {
        // One extra position for the footer row built in getView.
        return callingPoints.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Valid only below callingPoints.size(); the footer position has no item.
        return callingPoints.get(position);
    }

    @Override
    public View getView(int position, View convView, ViewGroup parent) {

        // The footer is inflated anew on every call and carries no data.
        if(position == callingPoints.size()) {
            return inflater.inflate(R.layout.element_calling_point_last_row, parent, false);
        }

        View itemView;
        CallingPointAdapter.ViewHolder viewHolder;

        // Every row is inflated fresh and convView is ignored, so no colour, typeface or
        // visibility from an earlier bind carries over and the binders need not reset them.
        itemView = inflater.inflate(R.layout.element_calling_point, parent, false);
        viewHolder = new CallingPointAdapter.ViewHolder(itemView);

        // position is below callingPoints.size() here because the footer returned earlier.
        RealTimeCallingPoint callingPoint = callingPoints.get(position);
        String stationCode = callingPoint.getStation();

        // Runs before the missing-information check, so such rows still get a path type.
        setPathType(viewHolder.pathView, callingPoint, stationCode, position);

        // Without information, only the scheduled time and name are filled, with placeholder text;
        // live time and platform keep their layout defaults.
        if (!callingPoint.hasMissingInformation()) {
            // Get station information
            Station station = stationCache.getStationByCode(stationCode, context);

            // Scheduled, live departure and live arrival times; either live value may be null,
            // which bindLiveTime handles.
            final Timetable scheduledTime = callingPoint.getScheduledTimetable();
            final UpdatedTime updatedDepartureTime = callingPoint.getUpdatedDepartureTimetable();
            final UpdatedTime updatedArrivalTime = callingPoint.getUpdatedArrivalTimetable();

            // BIND SCHEDULED TIME
            bindScheduledTime(viewHolder.scheduledTimeView, scheduledTime, stationCode, position);

            bindStationName(viewHolder.stationNameView, station, stationCode);

            // BIND LIVE TIME AND PLATFORM TEXT
            if (callingPoint.isCancelled()) {
                showCancelled(viewHolder.liveTimeView);
                setPlatform(viewHolder.platformView, callingPoint.getPlatform());
            } else {
                // The platform is filled only when bindLiveTime returns false; cancelled rows
                // above always fill it.
                boolean shouldBindPlatform = bindLiveTime(viewHolder.liveTimeView, scheduledTime, updatedDepartureTime, updatedArrivalTime, position);
                if (!shouldBindPlatform)
                    setPlatform(viewHolder.platformView, callingPoint.getPlatform());
            }

        } else {
            // -- No calling point information.
            showNotAvailable(viewHolder.scheduledTimeView);
            showNoInformation(viewHolder.stationNameView);
        }

        return itemView;
    }

    public final void showNotAvailable(TextView scheduledTimeView) {
        scheduledTimeView.setTextColor(secondaryTextColor);
        scheduledTimeView.setText(R.string.not_available);
    }

    public final void showNoInformation(TextView stationNameView) {
        stationNameView.setTextColor(secondaryTextColor);
        stationNameView.setMaxLines(2);
        stationNameView.setText(R.string.no_calling_point_information);
    }

    /**
     * First and last positions are checked before missing information, so only intermediate stops
     * show MISSING_INFORMATION; in a one-stop list position 0 is both, and the origin type wins.
     */
    public final void setPathType(PathView pathView, RealTimeCallingPoint callingPoint, String stationCode, int position) {
        if(position == 0) {
            if(isHighlightedStation(stationCode)) {
                pathView.setType(PathView.Type.ORIGIN_BOARDING_POINT_NOT_FILLED);
            } else {
                pathView.setType(PathView.Type.ORIGIN_POINT_NOT_FILLED);
            }
        } else if(position == callingPoints.size() - 1) {
            if(isHighlightedStation(stationCode)) {
                pathView.setType(PathView.Type.DESTINATION_ALIGHTING_POINT_NOT_FILLED);
            } else {
                pathView.setType(PathView.Type.DESTINATION_POINT_NOT_FILLED);
            }
        } else {
            // Checking missing information
            if(callingPoint.hasMissingInformation()) {
                pathView.setType(PathView.Type.MISSING_INFORMATION);
            } else if(isHighlightedStation(stationCode)) {
                pathView.setType(PathView.Type.INTERMEDIATE_BOARDING_OR_ALIGHTING_POINT_NOT_FILLED);
            } else {
                pathView.setType(PathView.Type.INTERMEDIATE_POINT_NOT_FILLED);
            }
        }
    }

    /**
     * Null means the platform is not known yet and shows the TBC text; otherwise platformFormat
     * wraps it.
     */
    public final void setPlatform(TextView platform, String platformText) {
        if (platformText == null) {
            platform.setText(platformTbcText);
        } else {
            platform.setText(String.format(platformFormat, platformText));
        }
    }

    /**
     * Set separately from setData and does not notify, so callers set it before setData or refresh
     * the list afterwards.
     */
    public void setClassification(RealTimeClassification classification) {
        this.classification = classification;
    }

    /**
     * Uses the same arrival-or-departure choice as bindLiveTime, and bolds highlighted stations.
     */
    public final void bindScheduledTime(TextView scheduledTimeView, Timetable scheduledTime, String stationCode, int position) {
        if (position == callingPoints.size() - 1 || callingPoints.get(position).getStation().equals(currentCode)) {
            // Falls back to departure when arrival is 0: at the current station, arrival 0 with
            // departure 10:15 shows 10:15.
            if (scheduledTime.getArrival() == 0 && scheduledTime.getDeparture() > 0)
                scheduledTimeView.setText(TimeUtils.formatTime(scheduledTime.getDeparture(), "HH:mm"));
            else
                scheduledTimeView.setText(TimeUtils.formatTime(scheduledTime.getArrival(), "HH:mm"));
        } else {
            // A departure of 0 means no scheduled time and shows the not-available text.
            if (scheduledTime.getDeparture() == 0) {
                scheduledTimeView.setText(R.string.not_available);
            } else {
                scheduledTimeView.setText(TimeUtils.formatTime(scheduledTime.getDeparture(), "HH:mm"));
            }
        }
        if (isHighlightedStation(stationCode)) {
            scheduledTimeView.setTypeface(null, Typeface.BOLD);
        } else {
            scheduledTimeView.setTypeface(null, Typeface.NORMAL);
        }
    }

    public final void bindStationName(TextView stationNameView, Station station, String stationCode) {
        // One line for a name; showNoInformation uses two for its message.
        stationNameView.setMaxLines(1);
        // An unknown station shows its raw code and is never bolded, even when highlighted.
        if (station == null) {
            stationNameView.setTypeface(null, Typeface.NORMAL);
            stationNameView.setText(stationCode);
        } else {
            stationNameView.setText(station.getName());
            if(isHighlightedStation(stationCode)) {
                stationNameView.setTypeface(null, Typeface.BOLD);
            } else {
                stationNameView.setTypeface(null, Typeface.NORMAL);
            }
        }
    }
}
