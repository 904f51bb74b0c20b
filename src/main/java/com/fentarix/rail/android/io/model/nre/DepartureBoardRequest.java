/*
 * Describes a departure board query as a specified station and a start time held as a long, and is
 * parcelable so it can travel between Android components.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class DepartureBoardRequest implements Parcelable {

    private SpecifiedStationDetail specifiedStation;
    private long fromTime;

    public static final Creator<DepartureBoardRequest> CREATOR = new Creator<DepartureBoardRequest>() {
        @Override
        public DepartureBoardRequest createFromParcel(Parcel source) {
            return new DepartureBoardRequest(source);
        }

        @Override
        public DepartureBoardRequest[] newArray(int size) {
            return new DepartureBoardRequest[size];
        }
    };

    public DepartureBoardRequest() {
    }

    public long getFromTime() {
        return fromTime;
    }

    public SpecifiedStationDetail getSpecifiedStation() {
        return specifiedStation;
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public void setSpecifiedStation(SpecifiedStationDetail specifiedStation) {
        this.specifiedStation = specifiedStation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The station is written as a nested Parcelable together with its class name, then the
        // time follows. The constructor reads them back in the same order and uses
        // SpecifiedStationDetail's class loader to rebuild the station.
        dest.writeParcelable(this.specifiedStation, flags);
        dest.writeLong(this.fromTime);
    }

    public DepartureBoardRequest(Parcel source) {
        this.specifiedStation = source.readParcelable(SpecifiedStationDetail.class.getClassLoader());
        this.fromTime = source.readLong();
    }
}
