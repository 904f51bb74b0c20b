/*
 * Static helpers for journey screens: they format durations and "when" labels, derive CRS codes
 * and keys for saved common journeys, turn a common journey into a ContentValues row, build a Time
 * from a picker choice, pick the lowest valid fare and estimate where a train is along its calling
 * points. journeyKey, toContentValues and isSameJourney all go through SavedJourneys.buildKey with
 * the same argument order, so their keys can be compared. timeLabels relies on daysBetween to
 * choose between today, tomorrow and a dated label.
 */
package com.fentarix.rail.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.nre.CommonJourney;
import com.fentarix.rail.android.io.model.nre.CommonJourneyRequest;
import com.fentarix.rail.android.io.model.nre.Fare;
import com.fentarix.rail.android.io.model.nre.FareCategory;
import com.fentarix.rail.android.io.model.nre.FareClass;
import com.fentarix.rail.android.io.model.nre.FareDirection;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPoint;
import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.TrainLocation;
import com.fentarix.rail.android.io.model.nre.TravelMode;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.refine.DateAndTimePickerFragment;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.ArrayUtils;

public final class JourneyUtils {

    /**
     * A duration already stored on the journey wins. Otherwise the real-time timetable is used
     * when its departure is positive, and the scheduled one is used when it is not. The result is
     * written back, so later calls skip the formatting. The real-time timetable is dereferenced
     * unconditionally and must be non-null.
     */
    public static String journeyDuration(Journey journey) {
        String duration = journey.getDuration();
        if (duration != null) {
            return duration;
        }

        final Timetable realTimeTimetable = journey.getRealTimeTimetable();
        final Timetable scheduledTimetable = journey.getScheduledTimetable();
        if (realTimeTimetable.getDeparture() > 0) {
            duration = TimeUtils.formatDurationBetween(realTimeTimetable.getDeparture(), realTimeTimetable.getArrival());
        } else {
            duration = TimeUtils.formatDurationBetween(scheduledTimetable.getDeparture(), scheduledTimetable.getArrival());
        }
        journey.setDuration(duration);
        return duration;
    }

    /**
     * A null bulletin list counts the same as an empty one.
     */
    public static boolean hasServiceBulletins(Journey journey) {
        return journey.getServiceBulletins() != null && journey.getServiceBulletins().size() > 0;
    }

    /**
     * Joins the prefix and the when-part from timeLabels with one space. A null time therefore
     * gives the leaving and now strings.
     */
    @NonNull
    public static String timeLabel(@Nullable Time time, @Nullable Context context) {
        String[] labels = timeLabels(time, context);
        return labels[0] + " " + labels[1];
    }

    /**
     * Via and operator may be null; origin and destination prefer the station CRS over the group
     * CRS, as the code helpers below decide.
     */
    public static String journeyKey(CommonJourney commonJourney) {
        String originCode = originCode(commonJourney);
        String destinationCode = destinationCode(commonJourney);
        String viaCode = viaCode(commonJourney);
        String tocCode = operatorCode(commonJourney);
        return JourneyContract.SavedJourneys.buildKey(originCode,
                viaCode,
                destinationCode,
                commonJourney.isDirectTrainsOnly(),
                tocCode);
    }

    /**
     * Counts calendar-date changes, not 24-hour spans, while stepping a clone of startDate toward
     * endDate; startDate itself is left unchanged. It steps by milliseconds first. Once that field
     * equals endDate's field without the date changing, it moves to seconds, then minutes, then
     * hours, then whole days. Example: 23:59:00.000 to 00:01:00.000 the next day steps 1000 ms to
     * reach 23:59:01, then seconds; crossing midnight adds 1, and the loop stops at 00:01:00 with
     * a result of 1. An earlier endDate gives a negative count, and equal dates give 0.
     */
    public static long daysBetween(Calendar startDate, Calendar endDate) {
        Calendar date = (Calendar) startDate.clone();
        long daysBetween = 0;
        int cursor;
        int direction = startDate.before(endDate) ? 1 : -1;
        // start with the finest unit (milliseconds) and move to coarser units once each one matches
        int level = 4;

        while ((direction > 0 && date.before(endDate)) || (direction < 0 && endDate.before(date))) {
            switch (level) {
                case 1: cursor = Calendar.HOUR_OF_DAY; break;
                case 2: cursor = Calendar.MINUTE; break;
                case 3: cursor = Calendar.SECOND; break;
                case 4: cursor = Calendar.MILLISECOND; break;
                default: cursor = Calendar.DATE; break;
            }

            // store the current day of the month to test for a date change
            int currentDOM = date.get(Calendar.DAY_OF_MONTH);

            // add one unit in the specified direction
            date.add(cursor, direction);

            // once this unit matches the end date, continue with the next coarser unit
            if (currentDOM == date.get(Calendar.DAY_OF_MONTH) &&
                    date.get(cursor) == endDate.get(cursor)) {
                level--;
            }

            // only increment the day counter if the date has changed
            if (currentDOM != date.get(Calendar.DAY_OF_MONTH)) {
                daysBetween += direction;
            }
        }
        return daysBetween;
    }


    /**
     * Returns a prefix and a when-part. A null context falls back to the application instance.
     * departBy takes precedence over arriveBy, and both take precedence over first or last train.
     * A day difference of 0 or 1 gives the today or tomorrow strings. Any other value, including a
     * past date (negative), gives a "d MMM" label.
     */
    public static
    @NonNull
    String[] timeLabels(@Nullable Time time, @Nullable Context context) {
        final Calendar now = Calendar.getInstance(TimeZone.getDefault());
        final Calendar when = Calendar.getInstance(TimeZone.getDefault());
        if (context == null) {
            context = GAGApplication.getInstance();
        }
        if (time == null)
            return new String[] {context.getString(R.string.time_leaving), context.getString(R.string.time_now)};
        String[] labels = new String[2];
        if (time.getDepartBy() > 0 || time.getArriveBy() > 0) {
            // We have a specific timestamp set.
            if (time.getDepartBy() > 0) {
                when.setTimeInMillis(time.getDepartBy());
                labels[0] = context.getString(R.string.time_leaving);
            } else if (time.getArriveBy() > 0) {
                when.setTimeInMillis(time.getArriveBy());
                labels[0] = context.getString(R.string.time_arriving);
            }
            // Compares today against the chosen timestamp, so a departBy of tomorrow at 08:15
            // yields 1 and the tomorrow-at format with "08:15".
            final int diffDays = (int) daysBetween(now, when);
            // Leaving at {t}
            if (diffDays == 0) {
                // Today
                labels[1] = context.getString(R.string.time_today_at_format, TimeUtils.formatDate(when.getTime(), "HH:mm"));
            } else if (diffDays == 1) {
                // Tomorrow
                labels[1] = context.getString(R.string.time_tomorrow_at_format, TimeUtils.formatDate(when.getTime(), "HH:mm"));
            } else {
                // on {x}
                labels[1] = context.getString(R.string.time_day_at_time_format, TimeUtils.formatDate(when.getTime(), "d MMM"), TimeUtils.formatDate(when.getTime(), "HH:mm"));
            }
            return labels;
        } else if (time.getFirstTrainOfDay() > 0 || time.getLastTrainOfDay() > 0) {
            // We have a specific train set.
            if (time.getFirstTrainOfDay() > 0) {
                when.setTimeInMillis(time.getFirstTrainOfDay());
                labels[0] = context.getString(R.string.time_first_train);
            } else if (time.getLastTrainOfDay() > 0) {
                when.setTimeInMillis(time.getLastTrainOfDay());
                labels[0] = context.getString(R.string.time_last_train);
            }
            // Next leaving first/last train
            final int diffDays = (int) daysBetween(now, when);
            if (diffDays == 0) {
                // Today
                labels[1] = context.getString(R.string.time_today);
            } else if (diffDays == 1) {
                // Tomorrow
                labels[1] = context.getString(R.string.time_tomorrow);
            } else {
                // on {x}
                labels[1] = context.getString(R.string.time_on_format, TimeUtils.formatDate(when.getTime(), "d MMM"));
            }
        }
        // Only a Time with none of its four fields positive reaches here with nulls. It then gets
        // the same leaving/now pair as a null time.
        if (ArrayUtils.contains(labels, null)) {
            return new String[]{context.getString(R.string.time_leaving), context.getString(R.string.time_now)};
        }
        else
            return labels;
    }

    /**
     * Gives null when the journey has no operator.
     */
    @Nullable
    public static String operatorCode(@NonNull CommonJourney commonJourney) {
        if (commonJourney.getOperator() != null)
            return commonJourney.getOperator().getCode();
        return null;
    }

    /**
     * Prefers the station CRS and falls back to the group CRS only when the station CRS is null.
     */
    @NonNull
    public static String destinationCode(@NonNull CommonJourney commonJourney) {
        return commonJourney.getDestinationCrsCode().getStationCrs() != null
                ? commonJourney.getDestinationCrsCode().getStationCrs()
                : commonJourney.getDestinationCrsCode().getGroupCrs();
    }

    @NonNull
    public static String originCode(@NonNull CommonJourney commonJourney) {
        return commonJourney.getOriginCrsCode().getStationCrs() != null ?
                commonJourney.getOriginCrsCode().getStationCrs() : commonJourney.getOriginCrsCode().getGroupCrs();
    }

    /**
     * Gives null when there is no via station. Otherwise it uses the same station-over-group
     * preference as the origin and destination helpers.
     */
    @Nullable
    public static String viaCode(@NonNull CommonJourney commonJourney) {
        return commonJourney.getViaCrsCode() != null ?
                (commonJourney.getViaCrsCode().getStationCrs() != null ?
                        commonJourney.getViaCrsCode().getStationCrs() : commonJourney.getViaCrsCode().getGroupCrs()) : null;
    }

    /**
     * Returns on the first replacement-bus leg. An empty leg list gives false, and a null list
     * throws.
     */
    public static boolean hasReplacementBus(@NonNull final Journey journey) {
        final List<Leg> legs = journey.getLegList();
        for (Leg leg : legs) {
            if (leg.getTravelMode() == TravelMode.REPLACEMENT_BUS) {
                return true;
            }
        }
        return false;
    }

    /**
     * journey_id comes from journeyKey, so a stored row can be matched later with isSameJourney.
     * direct_trains is stored as 1 or 0, and timestamp is the wall-clock time of this call.
     */
    public static ContentValues toContentValues(@NonNull CommonJourney commonJourney) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("journey_id", journeyKey(commonJourney));
        contentValues.put("origin", originCode(commonJourney));
        contentValues.put("destination", destinationCode(commonJourney));
        contentValues.put("via", viaCode(commonJourney));
        contentValues.put("direct_trains", commonJourney.isDirectTrainsOnly() ? 1 : 0);
        contentValues.put("toc", operatorCode(commonJourney));
        contentValues.put("timestamp", System.currentTimeMillis());
        contentValues.put("position", commonJourney.getPosition());
        return contentValues;
    }

    /**
     * Builds a key from the getCrsCode values and the operator code, then looks it up among the
     * request ids. A null journey reports true.
     */
    public static boolean isSaved(CommonJourney journey, List<CommonJourneyRequest> ids) {
        if (journey == null) return true;
        String viaCode = journey.getViaCrsCode() != null ? journey.getViaCrsCode().getCrsCode() : null;
        String tocCode = journey.getOperator() != null ? journey.getOperator().getCode() : null;
        journey.getPosition();
        String journeyKey = JourneyContract.SavedJourneys.buildKey(journey.getDestinationCrsCode().getCrsCode(),
                viaCode,
                journey.getOriginCrsCode().getCrsCode(),
                journey.isDirectTrainsOnly(),
                tocCode);
        return containsRequestId(journeyKey, ids);
    }

    /**
     * Equal only when journeyKey matches a key built from the given parts in the same buildKey
     * order. Via and toc may be null, but a null journey, origin or destination throws
     * IllegalArgumentException.
     */
    public static boolean isSameJourney(CommonJourney journey, String originCrs, String destinationCrs,
                                        String viaCrs, boolean directTrainsOnly, String tocCode) {
        if (journey == null) {
            throw new IllegalArgumentException("You have to provide a non-null request.");
        }
        if (originCrs == null || destinationCrs == null) {
            throw new IllegalArgumentException("You have to provide non-null origin and destination crs code to validate against.");
        }
        return journeyKey(journey).equals(JourneyContract.SavedJourneys.buildKey(originCrs,
                viaCrs,
                destinationCrs,
                directTrainsOnly,
                tocCode));
    }

    /**
     * Gives null for a null picker type or a zero timestamp. Otherwise exactly one field is set,
     * and timeLabels reads that field by its precedence order.
     */
    public static final Time buildTime(DateAndTimePickerFragment.DateTimePickerType pickerType, long timestamp) {
        if (pickerType == null || timestamp == 0) return null;
        Time time = new Time();
        switch (pickerType) {
            case LEAVING:
                time.setDepartBy(timestamp);
                break;
            case ARRIVING:
                time.setArriveBy(timestamp);
                break;
            case FIRST:
                time.setFirstTrainOfDay(timestamp);
                break;
            case LAST:
                time.setLastTrainOfDay(timestamp);
                break;
        }
        return time;
    }

    /**
     * Returns the first index whose station equals stationCrs. When nothing matches it also
     * returns 0, the same as a match at the first point.
     */
    public static int indexOfStation(@NonNull List<RealTimeCallingPoint> points, @NonNull String stationCrs) {
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).getStation() != null && points.get(i).getStation().equals(stationCrs)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * An empty list has no uncancelled point, so it gives true.
     */
    public static boolean allCancelled(@NonNull List<RealTimeCallingPoint> callingPoints) {
        for (RealTimeCallingPoint point : callingPoints) {
            if (!point.isCancelled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * journeyId is the receiver of equals, so it must be non-null, while request ids may be null.
     */
    public static boolean containsRequestId(String journeyId, List<CommonJourneyRequest> ids) {
        for (CommonJourneyRequest request : ids) {
            if (journeyId.equals(request.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty list gives 0. A fare is skipped when its class, category or direction is
     * INVALID. Example: totals 1250, 980 (invalid class) and 1100 give 1100. If every fare is
     * skipped, the result stays Integer.MAX_VALUE.
     */
    public static int lowestFarePrice(@Nullable List<Fare> fares) {
        if (fares == null || fares.isEmpty()) return 0;
        int price = Integer.MAX_VALUE;
        for (Fare fare : fares) {
            if (FareClass.INVALID.equals(fare.getFareClass()) ||
                    FareCategory.INVALID.equals(fare.getFareCategory()) ||
                    FareDirection.INVALID.equals(fare.getFareDirection())) {
                continue;
            }
            price = Math.min(fare.getTotalPrice(), price);
        }
        return price;
    }

    /**
     * An empty or fully cancelled list yields UNKNOWN with no calling point. Before the first
     * departure, a delayed updated departure or a lookup more than five minutes early gives
     * UNKNOWN at point 0. Example: a 10:00 departure looked up at 09:57 passes 09:57 + 5 min =
     * 10:02 > 10:00, so it is ON_STATION at point 0. At 09:54 it is UNKNOWN.
     */
    public static TrainLocation locateTrain(@NonNull List<RealTimeCallingPoint> callingPoints, long timeOfLookup) {
        TrainLocation trainLocation = new TrainLocation();
        if (JourneyUtils.allCancelled(callingPoints)) {
            return trainLocation.setStatus(TrainLocation.Status.UNKNOWN);
        }
        long firstDeparture = callingPoints.get(0).getDepartureTime();
        long lastArrival = callingPoints.get(callingPoints.size() - 1).getArrivalTime();
        if (timeOfLookup <= firstDeparture) {
            if(callingPoints.get(0).getUpdatedDepartureTimetable() != null && callingPoints.get(0).getUpdatedDepartureTimetable().isDelayed()) {
                return trainLocation.setCallingPoint(0).setStatus(TrainLocation.Status.UNKNOWN);
            }
            if (timeOfLookup + DateUtils.MINUTE_IN_MILLIS * 5 <= firstDeparture) { // 5 minutes interval
                return trainLocation.setCallingPoint(0).setStatus(TrainLocation.Status.UNKNOWN);
            }
            return trainLocation.setCallingPoint(0).setStatus(TrainLocation.Status.ON_STATION);
        }
        // Mirrors the departure window: up to five minutes after the last arrival the train is
        // ON_STATION at the final point, and later it is UNKNOWN.
        if (timeOfLookup >= lastArrival) {
            if (timeOfLookup - DateUtils.MINUTE_IN_MILLIS * 5 <= lastArrival) { // 5 minutes interval
                return trainLocation.setCallingPoint(callingPoints.size() - 1)
                        .setStatus(TrainLocation.Status.ON_STATION);
            }
            return trainLocation.setCallingPoint(callingPoints.size() - 1)
                    .setStatus(TrainLocation.Status.UNKNOWN);
        }

        QLog.log(TimeUtils.formatTime(timeOfLookup, "HH:mm:ss"));
        // Scans only intermediate points. The first point not yet departed is either where the
        // train stands, if it has arrived, or the next stop, in which case the train has departed
        // point i - 1.
        for (int i = 1; i < callingPoints.size() - 1; i++) {
            RealTimeCallingPoint current = callingPoints.get(i);
            QLog.log(i + " " + TimeUtils.formatTime(current.getArrivalTime(), "HH:mm") + " - " + TimeUtils.formatTime(current.getDepartureTime(), "HH:mm"));
            if (current.hasDeparted(timeOfLookup)) continue;
            if (current.hasArrived(timeOfLookup))
                return trainLocation.setCallingPoint(i)
                        .setStatus(TrainLocation.Status.ON_STATION);
            return trainLocation.setCallingPoint(i - 1)
                    .setStatus(TrainLocation.Status.DEPARTED);
        }
        // Every point before the last has been departed and the last is not reached yet (a
        // terminus may carry no departure time), so the train has left the second-to-last point.
        return trainLocation.setCallingPoint(callingPoints.size() - 2)
                .setStatus(TrainLocation.Status.DEPARTED);
    }
}
