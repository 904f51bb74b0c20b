/*
 * Parcelable pair of station CRS strings, a primary one and a filter one, whose setters return
 * this so calls can be chained.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecifiedStationDetail implements Parcelable {

    private String primaryStationCrs;
    private String filterStationCrs;

    /**
     * Both fields stay null until a setter runs.
     */
    public SpecifiedStationDetail() {

    }

    public String getFilterStationCrs() {
        return filterStationCrs;
    }

    public String getPrimaryStationCrs() {
        return primaryStationCrs;
    }

    public SpecifiedStationDetail setFilterStationCrs(String filterStationCrs) {
        this.filterStationCrs = filterStationCrs;
        return this;
    }

    public SpecifiedStationDetail setPrimaryStationCrs(String primaryStationCrs) {
        this.primaryStationCrs = primaryStationCrs;
        return this;
    }

    /**
     * Only two strings are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes primary before filter; the Parcel constructor must read them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(primaryStationCrs);
        dest.writeString(filterStationCrs);
    }

    public static final Creator<SpecifiedStationDetail> CREATOR = new Creator<SpecifiedStationDetail>() {
        @Override
        public SpecifiedStationDetail createFromParcel(Parcel source) {
            return new SpecifiedStationDetail(source);
        }

        @Override
        public SpecifiedStationDetail[] newArray(int size) {
            return new SpecifiedStationDetail[size];
        }
    };

    /**
     * Public, so it can be called outside CREATOR too; fields are read in writeToParcel's order.
     */
    public SpecifiedStationDetail(Parcel in) {
        primaryStationCrs = in.readString();
        filterStationCrs = in.readString();
    }

}
