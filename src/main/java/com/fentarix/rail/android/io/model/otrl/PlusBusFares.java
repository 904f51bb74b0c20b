/*
 * Holds the origin and destination Fare objects, read by Gson from the JSON keys origin and
 * destination, and parcels them as nested objects so a PlusBus can carry two of these.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlusBusFares implements Parcelable {

    @SerializedName("origin")
    private Fare originFare;
    @SerializedName("destination")
    private Fare destinationFare;

    public PlusBusFares() {
    }

    public Fare getDestinationFare() {
        return destinationFare;
    }

    public Fare getOriginFare() {
        return originFare;
    }

    public void setDestinationFare(Fare destinationFare) {
        this.destinationFare = destinationFare;
    }

    public void setOriginFare(Fare originFare) {
        this.originFare = originFare;
    }

    /* Parcelable implementation */

    @Override public int describeContents() {
        return 0;
    }

    /**
     * originFare is written first, and the Parcel constructor must read in the same order. Each
     * Fare is rebuilt through its own creator, found with Fare's class loader.
     */
    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(originFare, flags);
        out.writeParcelable(destinationFare, flags);
    }

    public PlusBusFares(Parcel in) {
        originFare = in.readParcelable(Fare.class.getClassLoader());
        destinationFare = in.readParcelable(Fare.class.getClassLoader());
    }

    public static final Parcelable.Creator<PlusBusFares> CREATOR = new Parcelable.Creator<PlusBusFares>() {
        @Override
        public PlusBusFares createFromParcel(Parcel in) {
            return new PlusBusFares(in);
        }

        // newArray allocates only, and its slots start null.
        @Override
        public PlusBusFares[] newArray(int size) {
            return new PlusBusFares[size];
        }
    };
}
