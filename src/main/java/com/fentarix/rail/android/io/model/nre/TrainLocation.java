/*
 * Records where a train is relative to a numbered calling point (departed, on the station, or
 * unknown) and parcels both values. Status travels as its enum ordinal, so reordering or inserting
 * constants changes what an already written Parcel decodes to.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainLocation implements Parcelable {

    public enum Status {
        DEPARTED,
        ON_STATION,
        UNKNOWN
    }

    private Status status;
    private int callingPoint;

    public TrainLocation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // status must be set before parceling, because ordinal() is called on it. The Parcel
        // constructor maps the stored int back through Status.values(), so for example 1 becomes
        // ON_STATION.
        dest.writeInt(this.status.ordinal());
        dest.writeInt(this.callingPoint);
    }

    public static final Parcelable.Creator<TrainLocation> CREATOR = new Parcelable.Creator<TrainLocation>() {
        public TrainLocation createFromParcel(Parcel source) {
            return new TrainLocation(source);
        }

        public TrainLocation[] newArray(int size) {
            return new TrainLocation[size];
        }
    };

    private TrainLocation(Parcel in) {
        this.status = Status.values()[in.readInt()];
        this.callingPoint = in.readInt();
    }


    public int getCallingPoint() {
        return callingPoint;
    }

    public Status getStatus() {
        return status;
    }

    public TrainLocation setCallingPoint(final int callingPoint) {
        this.callingPoint = callingPoint;
        return this;
    }

    public TrainLocation setStatus(final Status status) {
        this.status = status;
        return this;
    }
}
