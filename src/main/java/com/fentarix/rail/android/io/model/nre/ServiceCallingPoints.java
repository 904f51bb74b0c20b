/*
 * Holds one rail service as seen from an enquired station: header strings for that station, plus
 * lists of earlier and later calling points where list 0 is the main route and higher indexes are
 * split portions. getLegs flattens these into one ordered route with a built point for the
 * enquired station. It then calls setCallingPointsTime, which turns each HH:mm string into epoch
 * millis on the current date, corrects midnight crossings and works out delays, and
 * getCurrentTrainLocation then places the train against the current time. The object is
 * Parcelable, with a fixed field order shared by writeToParcel and the Parcel constructor.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fentarix.rail.android.util.TimeOffset;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class ServiceCallingPoints implements Parcelable {

    /**
     * Window around the first and last calling points inside which the train counts as standing at
     * that station.
     */
    private static final long FIVE_MINUTES = TimeUnit.MINUTES.toMillis(5);
    /**
     * A gap of at least this much between real and scheduled time is treated by setTime as a
     * midnight wrap, not as a real delay.
     */
    private static final long TWELVE_HOURS = TimeUnit.HOURS.toMillis(12);

    /**
     * Added or removed when a time has wrapped past midnight, both in setTime and in
     * setCallingPointsTime.
     */
    private static final long ONE_DAY = TimeUnit.DAYS.toMillis(1);

    // Previous Calling Points
    private List<List<LegCallingPoint>> previousCallingPoints;

    // Subsequent Calling Points
    private List<List<LegCallingPoint>> subsequentCallingPoints;

    // Service header
    /**
     * The name of the station board location e.g. 'London Euston'.
     */
    private String locationName;
    /**
     * The CRS code of the station board location.
     */
    private String crsCode;
    private String operator;
    private String operatorCode;
    // Service details
    private String platform;
    /**
     * Header times of the enquired station; getLegs copies either this arrival trio or the
     * departure trio below into the point it builds, so the chosen scheduled value must be an
     * HH:mm string setTime can parse.
     */
    private String sta;
    private String eta;
    private String ata;
    private String std;
    private String etd;
    private String atd;
    // Cancel details
    private boolean isCancelled = false;
    private String disruptionReason;
    // Service Response Message
    private String overdueMessage;

    /**
     * True only when every leg built by the last getLegs call has status CANCELLED; recomputed
     * there and parcelled.
     */
    private boolean isAllCallingPointsCancelled;

    /**
     * Set by each getLegs call; null before that unless set directly or read from a Parcel.
     */
    private TrainLocation trainLocation;
    /**
     * Index of the previously visited calling point
     */
    private int lastVisitedCallingPointIdx = -1;

    /**
     * Only stored, returned and parcelled by the code here.
     */
    private long generatedAt;

    /**
     * Index of the enquired station within the calling points built by {@link #getLegs}.
     */
    private int enquiredStationIndex;

    /**
     * Accepts exactly two digits, a colon and two digits; an at or et value in any other form is
     * ignored by setTime.
     */
    private Pattern VALID_TIME_PATTERN = Pattern.compile("^\\d\\d:\\d\\d$");

    // region TrainLocation

    private TrainLocation getCurrentTrainLocation(List<LegCallingPoint> legCallingPoints, long offsetMillis) {
        // Compares the current time (offsetMillis) with each leg's realTime, assuming the list is
        // in time order and not empty, which getLegs ensures by always adding the enquired point.
        TrainLocation trainLocation = new TrainLocation();
        // When every point is CANCELLED or DELAYED_UNKNOWN there is nothing to place the train by,
        // so no point index is given.
        if (isJourneyCancelledOrDelayed(legCallingPoints)) {
            return trainLocation.setStatus(TrainLocation.Status.UNKNOWN);
        }
        if (isAllCallingPointsCancelled) {
            return trainLocation.setCallingPoint(0).setStatus(TrainLocation.Status.UNKNOWN);
        }
        // At or before the first point: e.g. first realTime 10:00, now 09:57 gives 09:57 + 5 min =
        // 10:02, later than 10:00, so ON_STATION; now 09:50 gives 09:55, not later, so UNKNOWN.
        if (offsetMillis <= legCallingPoints.get(0).getRealTime()) {
            if (offsetMillis + FIVE_MINUTES <= legCallingPoints.get(0).getRealTime()) {
                return trainLocation.setCallingPoint(0).setStatus(TrainLocation.Status.UNKNOWN);
            }
            setLastVisitedCallingPointIdx(0);
            return trainLocation.setCallingPoint(0).setStatus(TrainLocation.Status.ON_STATION);
        }
        int lastIdx = legCallingPoints.size() - 1;
        // At or after the last point the last index is always recorded; e.g. last realTime 11:00,
        // now 11:04 is within five minutes so ON_STATION, now 11:06 is UNKNOWN.
        if (offsetMillis >= legCallingPoints.get(lastIdx).getRealTime()) {
            setLastVisitedCallingPointIdx(lastIdx);
            if (offsetMillis - FIVE_MINUTES <= legCallingPoints.get(lastIdx).getRealTime()) {
                return trainLocation.setCallingPoint(lastIdx).setStatus(TrainLocation.Status.ON_STATION);
            }
            return trainLocation.setCallingPoint(lastIdx).setStatus(TrainLocation.Status.UNKNOWN);
        }
        // Walks only the intermediate points; e.g. points at 10:00, 10:10, 10:20 with now 10:10:30
        // gives delta 30 s, within one minute, so ON_STATION at 1, while now 10:05 gives a
        // negative delta at point 1, so DEPARTED from 0.
        int prevIdx = 0;
        for (int i = 1; i < legCallingPoints.size() - 1; i++) {
            long delta = offsetMillis - legCallingPoints.get(i).getRealTime();
            if (delta < 0) {
                setLastVisitedCallingPointIdx(prevIdx);
                return trainLocation.setCallingPoint(prevIdx).setStatus(TrainLocation.Status.DEPARTED);
            }
            if (delta <= TimeUnit.MINUTES.toMillis(1)) {
                setLastVisitedCallingPointIdx(i);
                return trainLocation.setCallingPoint(i).setStatus(TrainLocation.Status.ON_STATION);
            }
            prevIdx = i;
        }
        // Reached when now is past the one-minute window of every intermediate point but before
        // the last point, e.g. 10:12 in the example above gives DEPARTED from 1; with only two
        // points prevIdx stays 0 and the result is UNKNOWN.
        if (prevIdx != 0) {
            setLastVisitedCallingPointIdx(prevIdx);
            return trainLocation.setCallingPoint(prevIdx).setStatus(TrainLocation.Status.DEPARTED);
        }
        return trainLocation.setStatus(TrainLocation.Status.UNKNOWN);
    }

    /**
     * Returns true only if every point is CANCELLED or DELAYED_UNKNOWN, and also for an empty
     * list; the first point with any other status ends the scan with false.
     */
    private boolean isJourneyCancelledOrDelayed(List<LegCallingPoint> legCallingPoints) {
        for (LegCallingPoint legCallingPoint : legCallingPoints) {
            if (legCallingPoint.getDepartureCallingPointStatus().equals(DepartureCallingPointStatus.CANCELLED) ||
                    legCallingPoint.getDepartureCallingPointStatus().equals(DepartureCallingPointStatus.DELAYED_UNKNOWN)) {
                continue;
            }
            return false;
        }
        return true;
    }

    // endregion

    private void setCallingPointsTime(ArrayList<LegCallingPoint> legCallingPoints) {
        // Every HH:mm is placed on the calendar date of this offset time, and seconds and
        // milliseconds are carried over from it because setTime only replaces hour and minute.
        long timeMillis = TimeOffset.getInstance().getOffsetMillis();
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTimeInMillis(timeMillis);

        // Never fails on an empty list here because getLegs always adds the enquired point before
        // calling this.
        LegCallingPoint firstCallingPoint = legCallingPoints.get(0);
        setTime(firstCallingPoint, calendar);
        long time = firstCallingPoint.getScheduledTime();
        // Starts from the first point and is ANDed with each later one, so it ends true only if
        // all points are CANCELLED.
        isAllCallingPointsCancelled = DepartureCallingPointStatus.CANCELLED == firstCallingPoint
                .getDepartureCallingPointStatus();
        for (int i = 1; i < legCallingPoints.size(); i++) {
            LegCallingPoint callingPoint = legCallingPoints.get(i);
            isAllCallingPointsCancelled &= DepartureCallingPointStatus.CANCELLED == callingPoint
                    .getDepartureCallingPointStatus();
            setTime(callingPoint, calendar);
            // A point scheduled earlier than the one before it is taken to be on the next day:
            // 23:50 followed by 00:10 moves 00:10 forward a day, and because time holds the
            // shifted value a following 00:30 is moved too.
            if (time - callingPoint.getScheduledTime() > 0) {
                callingPoint.setScheduledTime(callingPoint.getScheduledTime() + ONE_DAY);
                callingPoint.setRealTime(callingPoint.getRealTime() + ONE_DAY);
            }
            time = callingPoint.getScheduledTime();
        }
        // First let's determine calling point, currently occupied by train
        trainLocation = getCurrentTrainLocation(legCallingPoints, timeMillis);
    }

    private void setLastVisitedCallingPointIdx(int lastVisitedCallingPointIdx) {
        this.lastVisitedCallingPointIdx = lastVisitedCallingPointIdx;
    }

    /**
     * Fills scheduledTime, realTime and delay from the point's st, at and et strings on the
     * calendar's current date; st must hold two colon-separated integers, or the tokenizer or
     * parseInt throws.
     */
    private void setTime(LegCallingPoint callingPoint, Calendar calendar) {
        StringTokenizer tokenizer = new StringTokenizer(callingPoint.getSt(), ":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tokenizer.nextToken()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(tokenizer.nextToken()));

        callingPoint.setScheduledTime(calendar.getTimeInMillis());
        // Without a usable at or et the real time stays equal to the schedule and the delay is
        // zero.
        callingPoint.setRealTime(callingPoint.getScheduledTime());

        StringTokenizer atTokenizer = null;
        // A valid actual time wins over an estimated one; an estimate is used only when at is
        // empty or not in HH:mm form.
        if (!TextUtils.isEmpty(callingPoint.getAt()) && VALID_TIME_PATTERN.matcher(callingPoint.getAt()).matches()) {
            atTokenizer = new StringTokenizer(callingPoint.getAt(), ":");
        } else if (!TextUtils.isEmpty(callingPoint.getEt()) && VALID_TIME_PATTERN.matcher(callingPoint.getEt()).matches()) {
            atTokenizer = new StringTokenizer(callingPoint.getEt(), ":");
        }
        if (atTokenizer != null) {
            // Resets the calendar to the scheduled instant so the real time lands on the
            // schedule's date before hour and minute are replaced.
            calendar.setTimeInMillis(callingPoint.getScheduledTime());
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(atTokenizer.nextToken()));
            calendar.set(Calendar.MINUTE, Integer.parseInt(atTokenizer.nextToken()));
            callingPoint.setRealTime(calendar.getTimeInMillis());
        }
        // estimated/actual time might be considerably different from the scheduled one
        // (for example, when they fall on opposite sides of midnight)
        long delay = callingPoint.getRealTime() - callingPoint.getScheduledTime();
        // E.g. scheduled 23:55 with estimate 00:05 on the same date gives -23 h 50 min, so a day
        // is added for a delay of +10 min; scheduled 00:05 with actual 23:58 gives +23 h 53 min,
        // so a day is removed for -7 min.
        if (Math.abs(delay) >= TWELVE_HOURS) {
            if (delay > 0) {
                callingPoint.setRealTime(callingPoint.getRealTime() - ONE_DAY);
            } else {
                callingPoint.setRealTime(callingPoint.getRealTime() + ONE_DAY);
            }
            delay = callingPoint.getRealTime() - callingPoint.getScheduledTime();
        }
        // Stored in milliseconds; negative when the train is early.
        callingPoint.setDelay(delay);
    }

    public String getAta() {
        return ata;
    }

    public String getAtd() {
        return atd;
    }

    public String getCrsCode() {
        return crsCode;
    }

    public String getDisruptionReason() {
        return disruptionReason;
    }

    /**
     * Valid only for the list returned by the latest getLegs call.
     */
    public int getEnquiredStationIndex() {
        return enquiredStationIndex;
    }

    public String getEta() {
        return eta;
    }

    public String getEtd() {
        return etd;
    }

    public long getGeneratedAt() {
        return generatedAt;
    }

    /**
     * -1 until getLegs places the train at a calling point.
     */
    public int getLastVisitedCallingPointIdx() {
        return lastVisitedCallingPointIdx;
    }

    /**
     * The returned list holds the same LegCallingPoint objects as the stored previous and
     * subsequent lists, so each call rewrites their times and delays; the enquired station's point
     * is new on each call.
     */
    public List<LegCallingPoint> getLegs(StationJourneyDetailSplitInfo splitInfo, boolean isFromWaypoint) {
        ArrayList<LegCallingPoint> legs = new ArrayList<>();

        LegCallingPoint legCallingPoint = new LegCallingPoint();
        legCallingPoint.setCrs(crsCode);
        // From a waypoint the arrival trio is preferred, otherwise the departure trio; the other
        // trio is used when the preferred scheduled value is null or empty.
        if (isFromWaypoint) {
            if (!TextUtils.isEmpty(sta)) {
                legCallingPoint.setSt(sta);
                legCallingPoint.setEt(eta);
                legCallingPoint.setAt(ata);
            } else {
                legCallingPoint.setSt(std);
                legCallingPoint.setEt(etd);
                legCallingPoint.setAt(atd);
            }
        } else {
            if (!TextUtils.isEmpty(std)) {
                legCallingPoint.setSt(std);
                legCallingPoint.setEt(etd);
                legCallingPoint.setAt(atd);
            } else {
                legCallingPoint.setSt(sta);
                legCallingPoint.setEt(eta);
                legCallingPoint.setAt(ata);
            }
        }
        // The status must be set here because setCallingPointsTime and the location logic read it.
        legCallingPoint.initStatus();
        // Regular service: main previous list, then the enquired point, then main subsequent list;
        // a null or empty list side is simply left out.
        if (splitInfo.isRegular()) {
            if (previousCallingPoints != null && !previousCallingPoints.isEmpty()) {
                legs.addAll(previousCallingPoints.get(0));
            }
            // Taken before the add, so it is the index the enquired point ends up at.
            enquiredStationIndex = legs.size();
            legs.add(legCallingPoint);
            if (subsequentCallingPoints != null && !subsequentCallingPoints.isEmpty()) {
                legs.addAll(subsequentCallingPoints.get(0));
            }
        } else {
            // In split services, previousCallingPoints and subsequentCallingPoints are indexed
            // without null checks where a split index is positive.
            int originSplittedIndex = splitInfo.getSplittedOriginCallingPointsIndex();
            // Split origin: e.g. split list [S, C] with main list [P, Q, C, D] finds C at 2 and
            // appends D, giving [S, C, D]; when indexOf finds the last split point at 0 or not at
            // all, only the split list is used.
            if (originSplittedIndex > 0) {
                legs.addAll(previousCallingPoints.get(originSplittedIndex));
                int mainOriginIdx = previousCallingPoints.get(0).indexOf(
                        previousCallingPoints.get(originSplittedIndex).get(previousCallingPoints.get(originSplittedIndex).size() - 1));
                if (mainOriginIdx > 0) {
                    // Append the main list's calling points that follow the last point of the split list
                    List<LegCallingPoint> mainNextCallingPoints = previousCallingPoints.get(0).subList(mainOriginIdx + 1, previousCallingPoints.get(0).size());
                    legs.addAll(mainNextCallingPoints);
                }
            } else if (originSplittedIndex <= 0 && previousCallingPoints != null && previousCallingPoints.size() > 0) {
                legs.addAll(previousCallingPoints.get(0));
            }
            enquiredStationIndex = legs.size();
            legs.add(legCallingPoint);
            int destinationSplittedIndex = splitInfo.getSplittedDestinationCallingPointsIndex();
            // Split destination: e.g. main list [D, E, F, G] with split list [F, H] finds F at 2,
            // giving [D, E] then [F, H]; when the first split point is found at 0 or not at all,
            // only the split list is added.
            if (destinationSplittedIndex > 0) {
                // so there are secondary calling points, the first list and the split one should be considered together
                int mainDestinationIdx = subsequentCallingPoints.get(0)
                        .indexOf
                                (subsequentCallingPoints.get(destinationSplittedIndex).get(0));
                if (mainDestinationIdx > 0) {
                    legs.addAll(subsequentCallingPoints.get(0).subList(0, mainDestinationIdx));
                }
                legs.addAll(subsequentCallingPoints.get(destinationSplittedIndex));
            } else if (destinationSplittedIndex <= 0 && subsequentCallingPoints != null && subsequentCallingPoints.size() > 0) {
                legs.addAll(subsequentCallingPoints.get(0));
            }
        }

        // Runs only once the list is complete, because the midnight rollover compares each point
        // with the one before it.
        setCallingPointsTime(legs);

        return legs;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getOverdueMessage() {
        return overdueMessage;
    }

    public String getPlatform() {
        return platform;
    }

    public List<List<LegCallingPoint>> getPreviousCallingPoints() {
        return previousCallingPoints;
    }

    public String getSta() {
        return sta;
    }

    public String getStd() {
        return std;
    }

    public List<List<LegCallingPoint>> getSubsequentCallingPoints() {
        return subsequentCallingPoints;
    }

    /**
     * Reflects the time of the last getLegs call, not the current time.
     */
    public TrainLocation getTrainLocation() {
        return trainLocation;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setAta(String ata) {
        this.ata = ata;
    }

    public void setAtd(String atd) {
        this.atd = atd;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public void setCrsCode(String crsCode) {
        this.crsCode = crsCode;
    }

    public void setDisruptionReason(String disruptionReason) {
        this.disruptionReason = disruptionReason;
    }

    /**
     * Overwritten by the next getLegs call.
     */
    public void setEnquiredStationIndex(int enquiredStationIndex) {
        this.enquiredStationIndex = enquiredStationIndex;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public void setEtd(String etd) {
        this.etd = etd;
    }

    public void setGeneratedAt(long generatedAt) {
        this.generatedAt = generatedAt;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public void setOverdueMessage(String overdueMessage) {
        this.overdueMessage = overdueMessage;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPreviousCallingPoints(List<List<LegCallingPoint>> previousCallingPoints) {
        this.previousCallingPoints = previousCallingPoints;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public void setStd(String std) {
        this.std = std;
    }

    public void setSubsequentCallingPoints(List<List<LegCallingPoint>> subsequentCallingPoints) {
        this.subsequentCallingPoints = subsequentCallingPoints;
    }

    public void setTrainLocation(TrainLocation trainLocation) {
        this.trainLocation = trainLocation;
    }

    /**
     * Write order must match the Parcel constructor's read order exactly; booleans go as 1 or 0,
     * and VALID_TIME_PATTERN is not written because its field initializer rebuilds it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(previousCallingPoints);
        dest.writeList(subsequentCallingPoints);
        dest.writeString(locationName);
        dest.writeString(crsCode);
        dest.writeString(operator);
        dest.writeString(operatorCode);
        dest.writeString(platform);
        dest.writeString(sta);
        dest.writeString(eta);
        dest.writeString(ata);
        dest.writeString(std);
        dest.writeString(etd);
        dest.writeString(atd);
        dest.writeInt(isCancelled ? 1 : 0);
        dest.writeString(disruptionReason);
        dest.writeString(overdueMessage);
        dest.writeParcelable(trainLocation, flags);
        dest.writeInt(lastVisitedCallingPointIdx);
        dest.writeLong(this.generatedAt);
        dest.writeInt(isAllCallingPointsCancelled ? 1 : 0);
        dest.writeInt(enquiredStationIndex);
    }

    /**
     * Used when building through setters; trainLocation stays null and lastVisitedCallingPointIdx
     * stays -1 until getLegs runs.
     */
    public ServiceCallingPoints() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; the two nested lists come back as
     * ArrayLists, loaded with this class's class loader.
     */
    private ServiceCallingPoints(Parcel in) {
        previousCallingPoints = in.readArrayList(ServiceCallingPoints.class.getClassLoader());
        subsequentCallingPoints = in.readArrayList(ServiceCallingPoints.class.getClassLoader());
        locationName = in.readString();
        crsCode = in.readString();
        operator = in.readString();
        operatorCode = in.readString();
        platform = in.readString();
        sta = in.readString();
        eta = in.readString();
        ata = in.readString();
        std = in.readString();
        etd = in.readString();
        atd = in.readString();
        isCancelled = in.readInt() == 1;
        disruptionReason = in.readString();
        overdueMessage = in.readString();
        trainLocation = in.readParcelable(TrainLocation.class.getClassLoader());
        lastVisitedCallingPointIdx = in.readInt();
        generatedAt = in.readLong();
        isAllCallingPointsCancelled = in.readInt() == 1;
        enquiredStationIndex = in.readInt();
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel, as Parcelable requires.
     */
    public static final Creator<ServiceCallingPoints> CREATOR = new Creator<ServiceCallingPoints>() {
        @Override
        public ServiceCallingPoints createFromParcel(Parcel source) {
            return new ServiceCallingPoints(source);
        }

        @Override
        public ServiceCallingPoints[] newArray(int size) {
            return new ServiceCallingPoints[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
