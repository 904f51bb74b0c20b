/*
 * Holds four long time values for a journey query (arrive-by, depart-by, first train of the day
 * and last train of the day) and carries them across Android Parcels. The fluent setters return
 * this so calls can be chained. copy() produces a separate instance by writing to a pooled Parcel
 * and reading it back through CREATOR.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class Time implements Parcelable {

    private long arriveBy;
    private long departBy;
    private long firstTrainOfDay;
    private long lastTrainOfDay;

    public Time() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.arriveBy);
        dest.writeLong(this.departBy);
        dest.writeLong(this.firstTrainOfDay);
        dest.writeLong(this.lastTrainOfDay);
    }

    public static final Parcelable.Creator<Time> CREATOR = new Parcelable.Creator<Time>() {
        public Time createFromParcel(Parcel source) {
            return new Time(source);
        }

        public Time[] newArray(int size) {
            return new Time[size];
        }
    };

    private Time(Parcel in) {
        this.arriveBy = in.readLong();
        this.departBy = in.readLong();
        this.firstTrainOfDay = in.readLong();
        this.lastTrainOfDay = in.readLong();
    }

    /**
     * Round-trips this object through a Parcel. setDataPosition(0) rewinds so the read starts at
     * the first long, and recycle in finally returns the Parcel to the pool even if reading
     * throws.
     */
    public Time copy() {
        Parcel p = Parcel.obtain();
        this.writeToParcel(p, 0);
        p.setDataPosition(0);
        try {
            return CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    public long getArriveBy() {
        return arriveBy;
    }

    public long getDepartBy() {
        return departBy;
    }

    public long getFirstTrainOfDay() {
        return firstTrainOfDay;
    }

    public long getLastTrainOfDay() {
        return lastTrainOfDay;
    }

    /**
     * Returns this so setters chain, for example new Time().setArriveBy(a).setDepartBy(b).
     */
    public Time setArriveBy(final long arriveBy) {
        this.arriveBy = arriveBy;
        return this;
    }

    public Time setDepartBy(final long departBy) {
        this.departBy = departBy;
        return this;
    }

    public Time setFirstTrainOfDay(final long firstTrainOfDay) {
        this.firstTrainOfDay = firstTrainOfDay;
        return this;
    }

    public Time setLastTrainOfDay(final long lastTrainOfDay) {
        this.lastTrainOfDay = lastTrainOfDay;
        return this;
    }
}
