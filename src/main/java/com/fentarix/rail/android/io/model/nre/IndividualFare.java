/*
 * Holds eight ints, a price and a passenger count for each of adult, child, accompanied adult and
 * accompanied child, with plain getters and setters and no derived totals. The values move between
 * components through a Parcel, which writes and reads them in one fixed order.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class IndividualFare implements Parcelable {

    /**
     * Unset fields stay 0, and the setters apply no range checks, so negative or zero values pass
     * through unchanged.
     */
    private int adultPrice;
    private int childPrice;
    private int accompaniedAdultPrice;
    private int accompaniedChildPrice;
    private int adultPassengersCount;
    private int childPassengersCount;
    private int accompaniedAdultPassengersCount;
    private int accompaniedChildPassengersCount;

    public IndividualFare() {
    }

    public int getAccompaniedAdultPassengersCount() {
        return accompaniedAdultPassengersCount;
    }

    public int getAccompaniedAdultPrice() {
        return accompaniedAdultPrice;
    }

    public int getAccompaniedChildPassengersCount() {
        return accompaniedChildPassengersCount;
    }

    public int getAccompaniedChildPrice() {
        return accompaniedChildPrice;
    }

    public int getAdultPassengersCount() {
        return adultPassengersCount;
    }

    public int getAdultPrice() {
        return adultPrice;
    }

    public int getChildPassengersCount() {
        return childPassengersCount;
    }

    public int getChildPrice() {
        return childPrice;
    }

    public void setAccompaniedAdultPassengersCount(int accompaniedAdultPassengersCount) {
        this.accompaniedAdultPassengersCount = accompaniedAdultPassengersCount;
    }

    public void setAccompaniedAdultPrice(int accompaniedAdultPrice) {
        this.accompaniedAdultPrice = accompaniedAdultPrice;
    }

    public void setAccompaniedChildPassengersCount(int accompaniedChildPassengersCount) {
        this.accompaniedChildPassengersCount = accompaniedChildPassengersCount;
    }

    public void setAccompaniedChildPrice(int accompaniedChildPrice) {
        this.accompaniedChildPrice = accompaniedChildPrice;
    }

    public void setAdultPassengersCount(int adultPassengersCount) {
        this.adultPassengersCount = adultPassengersCount;
    }

    public void setAdultPrice(int adultPrice) {
        this.adultPrice = adultPrice;
    }

    public void setChildPassengersCount(int childPassengersCount) {
        this.childPassengersCount = childPassengersCount;
    }

    public void setChildPrice(int childPrice) {
        this.childPrice = childPrice;
    }

    @Override
    public int describeContents() {
        // Only ints are written, so no file descriptors are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in IndividualFare(Parcel) exactly, since
        // Parcel ints are read back by position, not by name.
        dest.writeInt(this.adultPrice);
        dest.writeInt(this.childPrice);
        dest.writeInt(this.accompaniedAdultPrice);
        dest.writeInt(this.accompaniedChildPrice);
        dest.writeInt(this.adultPassengersCount);
        dest.writeInt(this.childPassengersCount);
        dest.writeInt(this.accompaniedAdultPassengersCount);
        dest.writeInt(this.accompaniedChildPassengersCount);
    }

    /**
     * Private, so instances are rebuilt from a Parcel only through CREATOR; it reads the eight
     * ints back in the order writeToParcel wrote them.
     */
    private IndividualFare(Parcel in) {
        this.adultPrice = in.readInt();
        this.childPrice = in.readInt();
        this.accompaniedAdultPrice = in.readInt();
        this.accompaniedChildPrice = in.readInt();
        this.adultPassengersCount = in.readInt();
        this.childPassengersCount = in.readInt();
        this.accompaniedAdultPassengersCount = in.readInt();
        this.accompaniedChildPassengersCount = in.readInt();
    }

    /**
     * Android finds this static field by name when unparcelling; newArray only allocates an array
     * of nulls.
     */
    public static final Parcelable.Creator<IndividualFare> CREATOR = new Parcelable.Creator<IndividualFare>() {
        public IndividualFare createFromParcel(Parcel in) {
            return new IndividualFare(in);
        }

        public IndividualFare[] newArray(int size) {
            return new IndividualFare[size];
        }
    };
}
