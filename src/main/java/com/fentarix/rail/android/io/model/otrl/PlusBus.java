/*
 * Pairs a return and an outward PlusBusFares, read by Gson from the JSON keys return and outward,
 * and passes them between components as a Parcelable.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlusBus implements Parcelable {

    /**
     * The key return is a Java keyword and cannot be a field name, so the annotation maps it onto
     * returnFare.
     */
    @SerializedName("return")
    private PlusBusFares returnFare;
    @SerializedName("outward")
    private PlusBusFares outwardFare;

    public PlusBus() {
    }

    public PlusBusFares getOutwardFare() {
        return outwardFare;
    }

    public PlusBusFares getReturnFare() {
        return returnFare;
    }

    public void setOutwardFare(PlusBusFares outwardFare) {
        this.outwardFare = outwardFare;
    }

    public void setReturnFare(PlusBusFares returnFare) {
        this.returnFare = returnFare;
    }

    /* Parcelable implementation */

    @Override public int describeContents() {
        return 0;
    }

    /**
     * returnFare goes first and outwardFare second, and the constructor reads them back in this
     * order. Each nested object is rebuilt through PlusBusFares' creator, and a null fare is
     * written and restored as null.
     */
    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(returnFare, flags);
        out.writeParcelable(outwardFare, flags);
    }

    public PlusBus(Parcel in) {
        returnFare = in.readParcelable(PlusBusFares.class.getClassLoader());
        outwardFare = in.readParcelable(PlusBusFares.class.getClassLoader());
    }

    public static final Parcelable.Creator<PlusBus> CREATOR = new Parcelable.Creator<PlusBus>() {
        @Override
        public PlusBus createFromParcel(Parcel in) {
            return new PlusBus(in);
        }

        @Override
        public PlusBus[] newArray(int size) {
            return new PlusBus[size];
        }
    };
}
