/*
 * Holds one calling point on a leg: a station code and name, the strings st, et and at, numeric
 * scheduled and real times, a delay and a status. initStatus derives the status from st, et and
 * at. Either initStatus or the status setter must run before writeToParcel, which stores the
 * status as an enum ordinal. Equality and hashing use only crs.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LegCallingPoint implements Parcelable {

    public static final Parcelable.Creator<LegCallingPoint> CREATOR = new Parcelable.Creator<LegCallingPoint>() {
        public LegCallingPoint createFromParcel(Parcel source) {
            return new LegCallingPoint(source);
        }

        public LegCallingPoint[] newArray(int size) {
            return new LegCallingPoint[size];
        }
    };

    private String crs;

    private String locationName;

    private String st;

    private String et;

    private String at;

    private long scheduledTime;

    private long realTime;

    private long delay;

    private DepartureCallingPointStatus departureCallingPointStatus;

    public LegCallingPoint() {
    }

    @Override
    public boolean equals(Object o) {
        // Two points are equal when their crs values match, whatever their times or status. crs
        // must be non-null on this instance, and the getClass check keeps subclasses from ever
        // being equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LegCallingPoint that = (LegCallingPoint) o;

        return crs.equals(that.crs);
    }

    public String getAt() {
        return at;
    }

    public String getCrs() {
        return crs;
    }

    public long getDelay() {
        return delay;
    }

    public DepartureCallingPointStatus getDepartureCallingPointStatus() {
        return departureCallingPointStatus;
    }

    public String getEt() {
        return et;
    }

    public String getLocationName() {
        return locationName;
    }

    public long getRealTime() {
        return realTime;
    }

    public long getScheduledTime() {
        return scheduledTime;
    }

    public String getSt() {
        return st;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; throws NullPointerException when crs is null.
        return crs.hashCode();
    }

    public void initStatus() {
        // Uses at when it is non-empty, otherwise et.
        String callingPointstatus = !TextUtils.isEmpty(at) ? at : et;

        // If both at and et are empty, st is used instead and skips the equality check below. E.g.
        // at and et empty with st "A" passes "A" on to newCallingPointStatus.
        if (TextUtils.isEmpty(callingPointstatus)) {
            callingPointstatus = st;
        } else if (callingPointstatus.equals(st)) {
            departureCallingPointStatus = DepartureCallingPointStatus.ON_TIME;
            return;
        }

        if (TextUtils.isEmpty(callingPointstatus)) {
            // Reached only when at, et and st are all empty.
            departureCallingPointStatus = DepartureCallingPointStatus.UNDEFINED;
        } else {
            departureCallingPointStatus = DepartureCallingPointStatus.newCallingPointStatus(callingPointstatus);
        }
    }

    public void setAt(String at) {
        this.at = at;
    }

    public void setCrs(String crs) {
        this.crs = crs;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setDepartureCallingPointStatus(DepartureCallingPointStatus departureCallingPointStatus) {
        this.departureCallingPointStatus = departureCallingPointStatus;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setRealTime(long realTime) {
        this.realTime = realTime;
    }

    public void setScheduledTime(long scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    public void setSt(String st) {
        this.st = st;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.crs);
        dest.writeString(this.locationName);
        dest.writeString(this.st);
        dest.writeString(this.et);
        dest.writeString(this.at);
        dest.writeLong(this.scheduledTime);
        dest.writeLong(this.realTime);
        dest.writeLong(this.delay);
        // The status is stored by ordinal, so departureCallingPointStatus must be non-null here.
        // The enum's constant order must also stay fixed for any parcel that may be read back.
        dest.writeInt(this.departureCallingPointStatus.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private LegCallingPoint(Parcel in) {
        this.crs = in.readString();
        this.locationName = in.readString();
        this.st = in.readString();
        this.et = in.readString();
        this.at = in.readString();
        this.scheduledTime = in.readLong();
        this.realTime = in.readLong();
        this.delay = in.readLong();
        // Indexes values() with the stored ordinal; an ordinal past the current constants throws
        // ArrayIndexOutOfBoundsException.
        this.departureCallingPointStatus = DepartureCallingPointStatus.values()[in.readInt()];
    }
}
