/*
 * Feeds a common-journey widget with group header views and journey-row views built from a
 * CommonJourneySeatingData snapshot. Each setter stores new data and then fires the shared
 * DataSetObservable, whose registered observers call back into getGroupCount, getHeaderView and
 * getTimetableView. Row binding reads the journey's scheduled and real-time timetables, its
 * real-time classification and any matching service-outlook loading figure. From these it sets
 * times, status text and background, platform, countdown and a seating colour. Views are cached by
 * position in two SparseArrays and rebound on every request. seatingData must be set before any
 * call other than getGroupCount or getRouteLabel.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.fentarix.rail.android.io.model.nre.CommonJourneyRequest;
import com.fentarix.rail.android.io.model.nre.CommonJourneyResponse;
import com.fentarix.rail.android.io.model.nre.CommonJourneySeatingData;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.RealTimeClassification;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.json.Service;
import com.fentarix.rail.android.io.model.nre.json.ServiceOutlook;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.TimeOffset;
import com.fentarix.rail.android.util.TimeUtils;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;

import org.joda.time.Duration;

import retrofit2.Response;

public class CommonJourneySeatingWidgetAdapterImpl implements CommonJourneyWidgetAdapter {

    /**
     * Set once in the constructor and used for station lookups, string resources and creating the
     * cached views.
     */
    public Context context;
    /**
     * Loaded once in the constructor. headerFormat takes two strings, origin then destination, and
     * expectedFormat takes one departure time string.
     */
    public final String headerFormat;
    public String expectedFormat;
    /**
     * Current data snapshot. It is null until a setter runs, and while it is null getGroupCount
     * reports 0.
     */
    public CommonJourneySeatingData seatingData;
    public ServiceOutlook serviceOutlook;
    /**
     * One header per group index, created on first request and reused by later rebuilds.
     */
    public final SparseArray<CommonJourneyHeaderView> headerViews = new SparseArray<>();
    /**
     * Row views keyed by groupIndex * 5 + itemIndex, as computed in getTimetableView.
     */
    public final SparseArray<CommonJourneySeatingTimetableView> timetableViews = new SparseArray<>();
    /**
     * Shared instance that resolves CRS codes to Station objects for the header names.
     */
    public final StationLruCache stationCache = StationLruCache.getInstance();
    /**
     * Holds the observers added through registerDataSetObserver. notifyDataChanged fires them.
     */
    public final DataSetObservable dataSetObservable = new DataSetObservable();

    /**
     * Called by every setter after it stores data, even when the passed object is the same
     * instance, so observers such as the widget always rebuild.
     */
    public void notifyDataChanged() {
        dataSetObservable.notifyChanged();
    }

    public CommonJourneySeatingWidgetAdapterImpl(Context context) {
        this.context = context;
        expectedFormat = context.getString(R.string.expected_format);
        headerFormat = context.getString(R.string.common_journey_header_format);
    }

	/**
	 * Raw outlook response stored by setServiceOutlookResponse. Setting it also notifies
	 * observers.
	 */
	public Response<ServiceOutlook> serviceOutlookResponse;


    /**
     * Fills a group header from the CommonJourneyRequest at groupIndex. With no alias at either
     * end, only the station-name line is shown. Otherwise the primary line uses each alias where
     * present and the station name where not, and the station-name line becomes secondary.
     * Example: origin alias "Home" with no destination alias gives headerFormat applied to "Home"
     * and the destination station's name.
     */
    public final void bindHeaderView(CommonJourneyHeaderView headerView, int groupIndex) {
        CommonJourneyRequest commonJourneyRequest = seatingData.getCommonJourneyRequestList().get(groupIndex);
        String originAlias = commonJourneyRequest.getOriginAlias();
        String destinationAlias = commonJourneyRequest.getDestinationAlias();

        // The cache must resolve both CRS codes, because getName is called on each result
        // directly.
        Station originStation = stationCache.getStationByCode(commonJourneyRequest.getOriginCrsCode().getStationCrs(), context);
        Station destinationStation = stationCache.getStationByCode(commonJourneyRequest.getDestinationCrsCode().getStationCrs(), context);

        String detailString = String.format(headerFormat, originStation.getName(), destinationStation.getName());

        // TextUtils.isEmpty treats null and "" alike, so a missing alias and a blank alias take
        // the same branch.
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

	public final void bindTimetableView(CommonJourneySeatingTimetableView timetableView, int groupIndex, int itemIndex) {
        // Bind scheduled and real-time timetables.
        CommonJourneyResponse commonJourneyResponse = seatingData.getCommonJourneyMap().get(groupIndex);
        // itemIndex indexes the group's outward journey list, the same list whose size
        // getOutwardJourneyCount returns.
        Journey journey = commonJourneyResponse.getOutwardJourneyList().get(itemIndex);

		// Check Seating.
		int avgLoading = -1;
		// avgLoading stays -1 (no data) unless an outlook service for this response id has the
		// journey's id, compared as a string, and leg id "1". If several services match, the last
		// one wins. Example: journey id 12 matches a service whose journey id is "12".
		if(seatingData != null && seatingData.getmServiceoutlook() != null && 
			seatingData.getmServiceoutlook().size() >= 1 && commonJourneyResponse.getId() != null) {			
			for(Service service : seatingData.getmServiceoutlook(commonJourneyResponse.getId())) {
				if(service.getJourneyId() != null && service.getJourneyId().equals(String.valueOf(journey.getId()))) {
					if("1".equals(service.getLegId())) {
						avgLoading = service.getAvgLoading();
					}
				}
			}
		}
			
        // The origin and destination times always show the scheduled values. Real-time changes
        // appear only in the status text and the countdown.
        Timetable scheduledTimetable = journey.getScheduledTimetable();
        timetableView.setOriginTime(scheduledTimetable.getDepartureString());
        timetableView.setDestinationTime(scheduledTimetable.getArrivalString());

        // Real-time timetable to compare against. It can be null when neither the journey nor its
        // first leg has one.
        Timetable realTimeTimetable = getDisplayTimetable(journey);

        // Bind status text and icon (delayed, on-time, etc.).
		long depatureTime =  journey.getScheduledTimetable().getDeparture();
		// Milliseconds from the TimeOffset value to the scheduled departure.
		// bindPlatformAndCountdown compares the same TimeOffset value against departures to decide
		// whether the countdown is over.
		long currentTime = depatureTime - TimeOffset.getInstance().getOffsetMillis();
        // A journey that is not cancelled and departs 22 or more hours ahead skips live status and
        // seating. Instead it shows its departure day formatted as EEE dd MMM. Example: 23.5 hours
        // ahead gives 23 standard hours, so this branch runs. 21.9 hours gives 21, so the live
        // status is bound.
        if (journey.getRealTimeClassification() != RealTimeClassification.CANCELLED && Duration.millis(currentTime).getStandardHours() >= 22) {
			timetableView.setStatusBackground(R.drawable.status_delay);
			timetableView.setStatusText(context.getResources().getString(R.string.expected_future_format, TimeUtils.formatTime(depatureTime, "EEE dd MMM")));
			timetableView.setStatusOnTime(false);
        } else {
            bindStatusText(timetableView, journey, scheduledTimetable, realTimeTimetable);
            bindStatusBackground(timetableView, journey);
			bindSeatingColor(timetableView, avgLoading);
        }

		// Bind platform and countdown clock.
		bindPlatformAndCountdown(timetableView, journey, scheduledTimetable, realTimeTimetable);
    }



	/**
	 * Broken, missed-connection and cancelled journeys get a disabled clock and a blank, disabled
	 * platform. Every other state enables both and shows the first leg's origin platform, blank
	 * and disabled when it is null. The clock counts down to the real-time departure if it
	 * changed, else to the scheduled one. Once the TimeOffset value is past that target, the clock
	 * is disabled instead.
	 */
	public final void bindPlatformAndCountdown(CommonJourneySeatingTimetableView timetableView, Journey journey, Timetable scheduledTimetable, Timetable realTimeTimetable) {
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
				// Requires at least one leg. Only the first leg's origin platform is shown.
				String platform = journey.getLegList().get(0).getOriginPlatform();
				if(platform == null) {
					timetableView.disablePlatform();
					timetableView.setPlatform("");
				}
				else {
					timetableView.setPlatform(platform);
				}

                // Example: scheduled 10:00 with real-time 10:07 counts down to 10:07. A real-time
                // departure of 0, or one equal to 10:00, counts down to 10:00.
                if (hasChangedDeparture(scheduledTimetable, realTimeTimetable)) {
                    unixTimeMillis = realTimeTimetable.getDeparture();
                } else {
                    unixTimeMillis = scheduledTimetable.getDeparture();
                }
                if (TimeOffset.getInstance().getOffsetMillis() > unixTimeMillis) {
                    timetableView.disableClock();
                } else {
                    timetableView.setCountdown(unixTimeMillis);
                }
                break;
        }
    }

	/**
	 * Returns the journey-level real-time timetable only when it has a positive departure that
	 * differs from the schedule. Otherwise it returns the first leg's real-time timetable, which
	 * may itself be null or match the schedule. Callers hand the result to hasChangedDeparture,
	 * which accepts null.
	 */
	public static Timetable getDisplayTimetable(Journey journey) {
        Timetable scheduledTimetable = journey.getScheduledTimetable();
        Timetable journeyLevelTimetable = journey.getRealTimeTimetable();
		Timetable legLevelTimetable = journey.getLegList().get(0).getRealTimeTimetable();

        if (journeyLevelTimetable == null || journeyLevelTimetable.getDeparture() <= 0
                || journeyLevelTimetable.getDeparture() == scheduledTimetable.getDeparture()) {
            // Fall back to the first leg's real-time timetable.
			return legLevelTimetable;
        }
		return journeyLevelTimetable;
    }

	
    /**
     * True only for a non-null real-time timetable whose departure is positive and differs from
     * the scheduled one. scheduledTimetable itself must not be null.
     */
    public static boolean hasChangedDeparture(Timetable scheduledTimetable, Timetable realTimeTimetable) {
        return realTimeTimetable != null
                && realTimeTimetable.getDeparture() > 0
                && realTimeTimetable.getDeparture() != scheduledTimetable.getDeparture();
    }

    /**
     * Each disrupted or indeterminate state listed gets the delay drawable. All other states,
     * INVALID included, get the delay drawable only when JourneyUtils reports a replacement bus,
     * and the OK drawable otherwise.
     */
    public final void bindStatusBackground(CommonJourneySeatingTimetableView timetableView, Journey journey) {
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
     * Maps the classification to a label and an on-time flag. Only the default branch can set the
     * flag to true, and only when the departure is unchanged and there is no replacement bus.
     * DELAYED with a changed departure shows expectedFormat filled with the real-time departure
     * string. DELAYED without a changed departure shows the tap-to-see-issue text.
     */
    public final void bindStatusText(CommonJourneySeatingTimetableView timetableView, Journey journey, Timetable scheduledTimetable, Timetable realTimeTimetable) {
        switch (journey.getRealTimeClassification()) {
            case INVALID:
                timetableView.setStatusText(context.getResources().getString(R.string.delayed));
                timetableView.setStatusOnTime(false);
                break;
            case BROKEN_UNREPAIRABLE:
            case BROKEN:
                timetableView.setStatusText(context.getResources().getString(R.string.delayed));
                timetableView.setStatusOnTime(false);
                break;
            case DELAYED:
                if (hasChangedDeparture(scheduledTimetable, realTimeTimetable)) {
                    timetableView.setStatusText(String.format(expectedFormat, realTimeTimetable.getDepartureString()));
                    timetableView.setStatusOnTime(false);
                } else {
                    timetableView.setStatusText(context.getResources().getString(R.string.tap_to_see_issue));
                    timetableView.setStatusOnTime(false);
                }
                break;

            case DELAYED_INDETERMINATE:
                timetableView.setStatusText(context.getResources().getString(R.string.delayed));
                timetableView.setStatusOnTime(false);
                break;
            case SERIOUSLY_DISRUPTED_INDETERMINATE:
            case SERIOUSLY_DISRUPTED:
                timetableView.setStatusText(context.getResources().getString(R.string.severe_delays));
                timetableView.setStatusOnTime(false);
                break;
            case CANCELLED:
                timetableView.setStatusText(context.getResources().getString(R.string.cancelled));
                timetableView.setStatusOnTime(false);
                break;
            case MISSED_CONNECTION:
                timetableView.setStatusText(context.getResources().getString(R.string.delayed));
                timetableView.setStatusOnTime(false);
                break;
            case ON_TIME_INDETERMINATE:
                timetableView.setStatusText(context.getResources().getString(R.string.delayed));
                timetableView.setStatusOnTime(false);
                break;
            default: {
                // A changed departure takes priority over a replacement bus, so a late journey
                // with a replacement bus shows its expected time.
                if (hasChangedDeparture(scheduledTimetable, realTimeTimetable)) {
                    timetableView.setStatusText(String.format(expectedFormat, realTimeTimetable.getDepartureString()));
                    timetableView.setStatusOnTime(false);
                } else if (JourneyUtils.hasReplacementBus(journey)) {
                    timetableView.setStatusText(context.getResources().getString(R.string.tap_to_see_issue));
                    timetableView.setStatusOnTime(false);
                } else {
                    timetableView.setStatusText(context.getResources().getString(R.string.on_time));
                    timetableView.setStatusOnTime(true);
                }
                break;
            }
        }
    }

	/**
	 * -1 means no matching outlook service was found. Otherwise the bands are: below 40 green, 40
	 * to 60 light green, 61 to 80 yellow, 81 to 90 orange, 91 to 100 red. For example, 75 gives
	 * yellow. Values above 100, and negatives other than -1, leave the current background as it
	 * is.
	 */
	public final void bindSeatingColor(CommonJourneySeatingTimetableView timetableView, int avgloading) {
		if(avgloading == -1) {
			timetableView.setSeatingBackground(R.drawable.no_data);
		} else if (avgloading < 40) {
			timetableView.setSeatingBackground(R.drawable.green);
		} else if (avgloading <= 60) {
			timetableView.setSeatingBackground(R.drawable.green_light);
		} else if (avgloading <= 80) {
			timetableView.setSeatingBackground(R.drawable.yellow);
		} else if (avgloading <= 90) {
			timetableView.setSeatingBackground(R.drawable.orange);
		} else if (avgloading <= 100) {
			timetableView.setSeatingBackground(R.drawable.red);
		}
	}
	
    /**
     * Delegates to DataSetObservable, which throws for a null observer or for one that is already
     * registered.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // DataSetObservable throws IllegalStateException when asked to remove an observer that is
        // not registered.
        dataSetObservable.unregisterObserver(observer);
    }
	

    /**
     * Zero groups while no data is set, so the widget builds no rows.
     */
    @Override
    public int getGroupCount() {
        if (seatingData == null) {
            return 0;
        }
        return seatingData.getCount();
    }

    /**
     * The journey map entry for this group must exist. The widget checks hasJourneyData before
     * calling this.
     */
    @Override
    public int getOutwardJourneyCount(int group) {
        return seatingData.getCommonJourneyMap().get(group).getOutwardJourneyList().size();
    }

    /**
     * Returns the cached header for this position, creating it on first use. Click listeners are
     * attached only at creation, so later calls with other listeners keep the first ones. The
     * position is stored as the view's tag, which the widget's title and switch listeners read
     * back as the group index.
     */
    @Override
    public View getHeaderView(int position, View.OnClickListener mOnTitleClickListener, View.OnClickListener mOnSwitchClickListener) {
        CommonJourneyHeaderView headerView = headerViews.get(position);
        if (headerView == null) {
            headerView = new CommonJourneyHeaderView(context);
            headerView.setOnTitleClickListener(mOnTitleClickListener);
            headerView.setOnSwitchClickListener(mOnSwitchClickListener);
            headerViews.put(position, headerView);
        }
        headerView.setTag(position);
        bindHeaderView(headerView, position);
        return headerView;
    }

    /**
     * Example: group 1, item 2 maps to key 1 * 5 + 2 = 7. The view is rebound on every call, so a
     * reused row shows current data.
     */
    @Override
    public View getTimetableView(int groupIndex, int itemIndex) {
        int position = groupIndex * 5 + itemIndex;
        CommonJourneySeatingTimetableView timetableView = timetableViews.get(position);
        if (timetableView == null) {
            timetableView = new CommonJourneySeatingTimetableView(context);
            timetableViews.put(position, timetableView);
        }
        bindTimetableView(timetableView, groupIndex, itemIndex);
        return timetableView;
    }

    /**
     * Builds an "ORIGIN-DEST" label from the CRS codes of group 0's first outward journey; the
     * widget sends it with its expand analytics event. If any step along the way is missing, the
     * label is an empty string.
     */
    @Override
    public String getRouteLabel() {
        if (seatingData != null && seatingData.getCommonJourneyMap().size() > 0) {
            CommonJourneyResponse journeyResponse = seatingData.getCommonJourneyMap().get(0);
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

    /**
     * True when the journey map has an entry for the group. seatingData must already be set.
     */
    @Override
    public boolean hasJourneyData(int groupIndex) {
        return seatingData.getCommonJourneyMap().get(groupIndex) != null;
    }

    /**
     * Stores the snapshot and always notifies, even for the same instance, so observers also
     * rebuild after changes made inside the same object.
     */
    public void setSeatingData(CommonJourneySeatingData seatingData) {
        if (this.seatingData != seatingData) {
            this.seatingData = seatingData;
        }
        notifyDataChanged();
    }
	
    /**
     * Works like setSeatingData but also stores serviceOutlook. Observers are notified once for
     * both values.
     */
    public void setSeatingDataAndOutlook(CommonJourneySeatingData seatingData, ServiceOutlook serviceOutlook ) {
        if (this.seatingData != seatingData) {
            this.seatingData = seatingData;
        }
        if(this.serviceOutlook != serviceOutlook) {
            this.serviceOutlook = serviceOutlook;
        }
		notifyDataChanged();
	}

	/**
	 * Observers are notified even when the same response object is passed again.
	 */
	public void setServiceOutlookResponse(Response<ServiceOutlook> serviceOutlookResponse) {
		if (this.serviceOutlookResponse != serviceOutlookResponse) {
            this.serviceOutlookResponse = serviceOutlookResponse;
		}
		notifyDataChanged();
	}

}
