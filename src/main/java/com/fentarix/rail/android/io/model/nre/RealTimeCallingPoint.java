/*
 * Describes one stop of a service in real time: station, platform, boarding and alighting flags, a
 * scheduled Timetable, optional updated arrival and departure times, and cancelled and
 * missing-information flags. The time queries use an updated time when one is set and fall back to
 * the scheduled timetable otherwise. The parcel pair copies every field in one fixed order.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class RealTimeCallingPoint implements Parcelable {

    private String station;
    private String platform;
    private boolean board;
    private boolean alight;
    private Timetable scheduledTimetable;
    private UpdatedTime updatedArrivalTimetable;
    private UpdatedTime updatedDepartureTimetable;
    private boolean hasMissingInformation;
    private boolean isCancelled;

    public static final Creator<RealTimeCallingPoint> CREATOR = new Creator<RealTimeCallingPoint>() {
        @Override
        public RealTimeCallingPoint createFromParcel(Parcel in) {
            return new RealTimeCallingPoint(in);
        }

        @Override
        public RealTimeCallingPoint[] newArray(int size) {
            return new RealTimeCallingPoint[size];
        }
    };

    /**
     * Example: with an updated arrival of 1000 and a scheduled arrival of 900 this returns 1000;
     * with no updated arrival it returns 900. scheduledTimetable must be set whenever the updated
     * arrival is null, or the call throws a NullPointerException.
     */
    public long getArrivalTime() {
        return updatedArrivalTimetable != null ? updatedArrivalTimetable.getTime() : scheduledTimetable.getArrival();
    }

    /**
     * Uses the same fallback as getArrivalTime, but with departure values. A scheduled timetable
     * is likewise needed whenever no updated departure is set.
     */
    public long getDepartureTime() {
        return updatedDepartureTimetable != null ? updatedDepartureTimetable.getTime() : scheduledTimetable.getDeparture();
    }

    public String getPlatform() {
        return platform;
    }

    public Timetable getScheduledTimetable() {
        return scheduledTimetable;
    }

    public String getStation() {
        return station;
    }

    public UpdatedTime getUpdatedArrivalTimetable() {
        return updatedArrivalTimetable;
    }

    public UpdatedTime getUpdatedDepartureTimetable() {
        return updatedDepartureTimetable;
    }

    /**
     * Returns true once timeRelativeTo reaches the chosen arrival time, counting the exact time as
     * arrived: with an arrival of 1000, passing 1000 gives true and 999 gives false. The time
     * compared is picked the same way as in getArrivalTime.
     */
    public boolean hasArrived(long timeRelativeTo) {
        return updatedArrivalTimetable != null ? timeRelativeTo >= updatedArrivalTimetable.getTime() : timeRelativeTo >= scheduledTimetable.getArrival();
    }

    /**
     * Mirrors hasArrived for departure, and also counts the exact departure time as departed.
     */
    public boolean hasDeparted(long timeRelativeTo) {
        return updatedDepartureTimetable != null ? timeRelativeTo >= updatedDepartureTimetable.getTime() : timeRelativeTo >= scheduledTimetable.getDeparture();
    }

    public boolean hasMissingInformation() {
        return hasMissingInformation;
    }

    public boolean isAlight() {
        return alight;
    }

    public boolean isBoard() {
        return board;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setAlight(boolean alight) {
        this.alight = alight;
    }

    public void setBoard(boolean board) {
        this.board = board;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public void setHasMissingInformation(boolean hasMissingInformation) {
        this.hasMissingInformation = hasMissingInformation;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setScheduledTimetable(Timetable scheduledTimetable) {
        this.scheduledTimetable = scheduledTimetable;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setUpdatedArrivalTimetable(UpdatedTime updatedArrivalTimetable) {
        this.updatedArrivalTimetable = updatedArrivalTimetable;
    }

    public void setUpdatedDepartureTimetable(UpdatedTime updatedDepartureTimetable) {
        this.updatedDepartureTimetable = updatedDepartureTimetable;
    }

    public RealTimeCallingPoint() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(station);
        dest.writeString(platform);
        // The two stop flags go as bytes and the two status flags below go as ints. The Parcel
        // constructor reads each with the same width and in the same order, so changing one side
        // alone shifts every later field.
        dest.writeByte((byte) (board ? 1 : 0));
        dest.writeByte((byte) (alight ? 1 : 0));
        // writeParcelable writes a null updated time as null and readParcelable returns null for
        // it, so the scheduled fallback in the getters still works after a round trip.
        dest.writeParcelable(scheduledTimetable, 0);
        dest.writeParcelable(updatedArrivalTimetable, 0);
        dest.writeParcelable(updatedDepartureTimetable, 0);
        dest.writeInt(hasMissingInformation ? 1 : 0);
        dest.writeInt(isCancelled ? 1 : 0);
    }

    private RealTimeCallingPoint(Parcel in) {
        station = in.readString();
        platform = in.readString();
        board = in.readByte() == 1;
        alight = in.readByte() == 1;
        scheduledTimetable = in.readParcelable(Timetable.class.getClassLoader());
        updatedArrivalTimetable = in.readParcelable(UpdatedTime.class.getClassLoader());
        updatedDepartureTimetable = in.readParcelable(UpdatedTime.class.getClassLoader());
        hasMissingInformation = in.readInt() == 1;
        isCancelled = in.readInt() == 1;
    }
}
