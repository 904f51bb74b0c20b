/*
 * Holds a passenger's photocard and smartcard numbers as strings and lets Android parcel them
 * between components.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

public class Passenger implements Parcelable {

    /**
     * Both numbers are kept as strings, so leading zeros or non-digit characters pass through
     * untouched.
     */
    private String photocardNumber;
    private String smartcardNumber;

    public Passenger() {
    }

    public String getPhotocardNumber() {
        return photocardNumber;
    }

    public String getSmartcardNumber() {
        return smartcardNumber;
    }

    public void setPhotocardNumber(String photocardNumber) {
        this.photocardNumber = photocardNumber;
    }

    public void setSmartcardNumber(String smartcardNumber) {
        this.smartcardNumber = smartcardNumber;
    }

    /* Parcelable implementation */

    @Override public int describeContents() {
        return 0;
    }

    /**
     * photocardNumber is written first and read first, and the constructor below relies on this
     * order. Null values survive the trip.
     */
    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeString(photocardNumber);
        out.writeString(smartcardNumber);
    }

    public Passenger(Parcel in) {
        photocardNumber = in.readString();
        smartcardNumber = in.readString();
    }

    /**
     * Rebuilds passengers from a Parcel. newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<Passenger> CREATOR = new Parcelable.Creator<Passenger>() {
        @Override
        public Passenger createFromParcel(Parcel in) {
            return new Passenger(in);
        }

        @Override
        public Passenger[] newArray(int size) {
            return new Passenger[size];
        }
    };
}
