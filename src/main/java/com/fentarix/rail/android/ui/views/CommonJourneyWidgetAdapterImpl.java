/*
 * Supplies a CommonJourneyWidgetAdapter with views for each saved journey: a header built from the
 * request's CRS codes and aliases, and timetable rows built from the matching response's outward
 * journeys. Views are created once per position, kept in SparseArrays and rebound on every get
 * call, and observers are told through a DataSetObservable each time setCommonJourneyData runs.
 * Status text, status background, platform and countdown are each chosen by switching on the
 * journey's RealTimeClassification, with changed departures and replacement buses refining the
 * default case. The static getDisplayTimetable and hasChangedDeparture helpers are shared with
 * CommonJourneySeatingWidgetAdapterImpl.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.fentarix.rail.android.io.model.nre.CommonJourneyData;
import com.fentarix.rail.android.io.model.nre.CommonJourneyRequest;
import com.fentarix.rail.android.io.model.nre.CommonJourneyResponse;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.RealTimeClassification;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.TimeOffset;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;

/**
 * The dashboard's common journeys: a header per saved journey and a timetable row per outward
 * journey found for it, with its status, platform and countdown. The seating widget's adapter
 * (CommonJourneySeatingWidgetAdapterImpl) is the same with the seating colours added.
 */
public class CommonJourneyWidgetAdapterImpl implements CommonJourneyWidgetAdapter {

    /**
     * Used to build views, read strings and look up stations.
     */
    public Context context;
    /**
     * Both format strings are read once in the constructor and filled per row.
     */
    public final String headerFormat;
    public String expectedFormat;
    /**
     * Null until setCommonJourneyData; getGroupCount and getRouteLabel handle null, while the
     * other accessors dereference it and must be called only after data is set.
     */
    public CommonJourneyData journeyData;
    /**
     * Keyed by group position.
     */
    public final SparseArray<CommonJourneyHeaderView> headerViews = new SparseArray<>();
    /**
     * Keyed by groupIndex * 5 + itemIndex, as computed in getTimetableView.
     */
    public final SparseArray<CommonJourneyTimetableView> timetableViews = new SparseArray<>();
    public final StationLruCache stationCache = StationLruCache.getInstance();
    public final DataSetObservable dataSetObservable = new DataSetObservable();

    public void notifyDataChanged() {
        dataSetObservable.notifyChanged();
    }

    public CommonJourneyWidgetAdapterImpl(Context context) {
        this.context = context;
        expectedFormat = context.getString(R.string.expected_format);
        headerFormat = context.getString(R.string.common_journey_header_format);
    }

    /**
     * The group index selects the saved request, whose CRS codes give the full station names for
     * the detail line.
     */
    public final void bindHeaderView(CommonJourneyHeaderView headerView, int groupIndex) {
        CommonJourneyRequest commonJourneyRequest = journeyData.getCommonJourneyRequestList().get(groupIndex);
        String originAlias = commonJourneyRequest.getOriginAlias();
        String destinationAlias = commonJourneyRequest.getDestinationAlias();

        Station originStation = stationCache.getStationByCode(commonJourneyRequest.getOriginCrsCode().getStationCrs(), context);
        Station destinationStation = stationCache.getStationByCode(commonJourneyRequest.getDestinationCrsCode().getStationCrs(), context);

        String detailString = String.format(headerFormat, originStation.getName(), destinationStation.getName());

        // With no aliases only the full names are shown; otherwise aliases replace names where
        // present and the full names go to the secondary line. For origin alias "Home" and no
        // destination alias, the primary line uses "Home" with the destination station's name.
        if (TextUtils.isEmpty(originAlias) && TextUtils.isEmpty(destinationAlias)) {
            headerView.setPrimaryOnly(detailString);
        } else {
            String primary;

            if (!TextUtils.isEmpty(originAlias) && !TextUtils.isEmpty(destinationAlias)) {
                primary = String.format(headerFormat, originAlias, destinationAlias);
            } else if (!TextUtils.isEmpty(originAlias)) {
                primary = String.format(headerFormat, originAlias, destinationStation.getName());
            } else {
                primary = String.format(headerFormat, originStation.getName(), destinationAlias);
            }

            headerView.setPrimaryAndSecondaryOnly(primary, detailString);
        }
    }

    /**
     * The same group index picks the response from the journey map and the item index picks one of
     * its outward journeys.
     */
    public final void bindTimetableView(CommonJourneyTimetableView timetableView, int groupIndex, int itemIndex) {
        // Bind scheduled and real-time timetables.
        CommonJourneyResponse commonJourneyResponse = journeyData.getCommonJourneyMap().get(groupIndex);
        Journey journey = commonJourneyResponse.getOutwardJourneyList().get(itemIndex);

        Timetable scheduledTimetable = journey.getScheduledTimetable();
        timetableView.setOriginTime(scheduledTimetable.getDepartureString());
        timetableView.setDestinationTime(scheduledTimetable.getArrivalString());

        Timetable realTimeTimetable = CommonJourneySeatingWidgetAdapterImpl.getDisplayTimetable(journey);

        // Bind status text and icon (delayed, on-time, etc.).
        bindStatusText(timetableView, journey, scheduledTimetable, realTimeTimetable);
        // Background is chosen separately from text, so a classification can pair different text
        // and background.
        bindStatusBackground(timetableView, journey);

        // Bind platform and countdown clock.
        bindPlatformAndCountdown(timetableView, journey, scheduledTimetable, realTimeTimetable);
    }

    /**
     * The disrupted classes listed first clear and disable both clock and platform; every other
     * class enables both before refining them.
     */
    public final void bindPlatformAndCountdown(CommonJourneyTimetableView timetableView, Journey journey, Timetable scheduledTimetable, Timetable realTimeTimetable) {
        RealTimeClassification status = journey.getRealTimeClassification();
        switch (status) {
            case BROKEN_UNREPAIRABLE:
            case BROKEN:
            case MISSED_CONNECTION:
            case CANCELLED:
                timetableView.disableClock();
                timetableView.disablePlatform();
                timetableView.setPlatform("");
                break;
            default:
                timetableView.enableClock();
                timetableView.enablePlatform();
                long unixTimeMillis;
                // The platform shown is the first leg's origin platform; a null one disables the
                // platform again.
                String platform = journey.getLegList().get(0).getOriginPlatform();
                if(platform == null) {
                    timetableView.disablePlatform();
                    timetableView.setPlatform("");
                }
                else {
                    timetableView.setPlatform(platform);
                }

                // The countdown runs to the real-time departure when it differs from the scheduled
                // one, otherwise to the scheduled departure.
                if (CommonJourneySeatingWidgetAdapterImpl.hasChangedDeparture(scheduledTimetable, realTimeTimetable)) {
                    unixTimeMillis = realTimeTimetable.getDeparture();
                } else {
                    unixTimeMillis = scheduledTimetable.getDeparture();
                }
                // When TimeOffset's value is past the departure, for example 1500 against a
                // departure of 1000, the clock is disabled instead of counting.
                if (TimeOffset.getInstance().getOffsetMillis() > unixTimeMillis) {
                    timetableView.disableClock();
                } else {
                    timetableView.setCountdown(unixTimeMillis);
                }
                break;
        }
    }

    /**
     * The nine listed classes, and any other journey with a replacement bus, get the delay
     * background; INVALID is not listed, so it falls to the default check.
     */
    public final void bindStatusBackground(CommonJourneyTimetableView timetableView, Journey journey) {
        switch (journey.getRealTimeClassification()) {
            case BROKEN_UNREPAIRABLE:
            case BROKEN:
            case DELAYED:
            case DELAYED_INDETERMINATE:
            case SERIOUSLY_DISRUPTED:
            case SERIOUSLY_DISRUPTED_INDETERMINATE:
            case CANCELLED:
            case MISSED_CONNECTION:
            case ON_TIME_INDETERMINATE:
                timetableView.setStatusBackground(R.drawable.status_delay);
                break;
            default: {
                if (JourneyUtils.hasReplacementBus(journey)) {
                    timetableView.setStatusBackground(R.drawable.status_delay);
                } else {
                    timetableView.setStatusBackground(R.drawable.status_ok);
                }
                break;
            }
        }
    }

    /**
     * Most disrupted classes show plain "delayed" text; DELAYED and the default case can instead
     * show the expected time.
     */
    public final void bindStatusText(CommonJourneyTimetableView timetableView, Journey journey, Timetable scheduledTimetable, Timetable realTimeTimetable) {
        switch (journey.getRealTimeClassification()) {
            case INVALID:
                timetableView.setStatusText(context.getResources().getString(R.string.delayed));
                break;
            case BROKEN_UNREPAIRABLE:
            case BROKEN:
                timetableView.setStatusText(context.getResources().getString(R.string.delayed));
                break;
            case DELAYED:
                // A changed departure shows the real-time departure in the expected format;
                // otherwise the user is asked to tap to see the issue.
                if (CommonJourneySeatingWidgetAdapterImpl.hasChangedDeparture(scheduledTimetable, realTimeTimetable)) {
                    timetableView.setStatusText(String.format(expectedFormat, realTimeTimetable.getDepartureString()));
                } else {
                    timetableView.setStatusText(context.getResources().getString(R.string.tap_to_see_issue));
                }
                break;

            case DELAYED_INDETERMINATE:
                timetableView.setStatusText(context.getResources().getString(R.string.delayed));
                break;
            case SERIOUSLY_DISRUPTED_INDETERMINATE:
            case SERIOUSLY_DISRUPTED:
                timetableView.setStatusText(context.getResources().getString(R.string.severe_delays));
                break;
            case CANCELLED:
                timetableView.setStatusText(context.getResources().getString(R.string.cancelled));
                break;
            case MISSED_CONNECTION:
                timetableView.setStatusText(context.getResources().getString(R.string.delayed));
                break;
            case ON_TIME_INDETERMINATE:
                timetableView.setStatusText(context.getResources().getString(R.string.delayed));
                break;
            default: {
                // A changed departure is checked before the replacement bus, so a replaced service
                // with a new time shows the expected time.
                if (CommonJourneySeatingWidgetAdapterImpl.hasChangedDeparture(scheduledTimetable, realTimeTimetable)) {
                    timetableView.setStatusText(String.format(expectedFormat, realTimeTimetable.getDepartureString()));
                } else if (JourneyUtils.hasReplacementBus(journey)) {
                    timetableView.setStatusText(context.getResources().getString(R.string.tap_to_see_issue));
                } else {
                    timetableView.setStatusText(context.getResources().getString(R.string.on_time));
                }
                break;
            }
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }


    @Override
    public int getGroupCount() {
        // No data means no groups, so the widget shows nothing.
        if (journeyData == null) {
            return 0;
        }
        return journeyData.getCount();
    }

    @Override
    public int getOutwardJourneyCount(int group) {
        return journeyData.getCommonJourneyMap().get(group).getOutwardJourneyList().size();
    }

    @Override
    public View getHeaderView(int position, View.OnClickListener mOnTitleClickListener, View.OnClickListener mOnSwitchClickListener) {
        // A cached header keeps the listeners from its first creation; listeners passed on later
        // calls are not attached.
        CommonJourneyHeaderView headerView = headerViews.get(position);
        if (headerView == null) {
            headerView = new CommonJourneyHeaderView(context);
            headerView.setOnTitleClickListener(mOnTitleClickListener);
            headerView.setOnSwitchClickListener(mOnSwitchClickListener);
            headerViews.put(position, headerView);
        }
        // The tag carries the group position, presumably for the click listeners to read back.
        headerView.setTag(position);
        bindHeaderView(headerView, position);
        return headerView;
    }

    @Override
    public View getTimetableView(int groupIndex, int itemIndex) {
        // For group 1, item 2 the key is 7; keys stay distinct only while itemIndex is below 5,
        // since group 0 item 5 would also be 5 like group 1 item 0.
        int position = groupIndex * 5 + itemIndex;
        CommonJourneyTimetableView timetableView = timetableViews.get(position);
        if (timetableView == null) {
            timetableView = new CommonJourneyTimetableView(context);
            timetableViews.put(position, timetableView);
        }
        bindTimetableView(timetableView, groupIndex, itemIndex);
        return timetableView;
    }

    @Override
    public String getRouteLabel() {
        // The label uses the first outward journey of group 0, as "ORIGIN-DESTINATION" CRS codes,
        // and falls back to an empty string at any missing step.
        if (journeyData != null && journeyData.getCommonJourneyMap().size() > 0) {
            CommonJourneyResponse journeyResponse = journeyData.getCommonJourneyMap().get(0);
            if (journeyResponse != null) {
                List<Journey> outwardJourneyList = journeyResponse.getOutwardJourneyList();
                if (outwardJourneyList != null && !outwardJourneyList.isEmpty()) {
                    Journey firstJourney = outwardJourneyList.get(0);
                    if (firstJourney != null) {
                        return String.format("%s-%s", firstJourney.getOriginStationCrs(), firstJourney.getDestinationStationCrs());
                    }
                }
            }
        }
        return "";
    }

    @Override
    public boolean hasJourneyData(int groupIndex) {
        // True only when the journey map holds a response for the group.
        return journeyData.getCommonJourneyMap().get(groupIndex) != null;
    }

    public void setCommonJourneyData(CommonJourneyData journeyData) {
        if (this.journeyData != journeyData) {
            this.journeyData = journeyData;
        }
        // Observers are notified even when the same object is passed again, so in-place changes to
        // the data still cause a rebind.
        notifyDataChanged();
    }
}
