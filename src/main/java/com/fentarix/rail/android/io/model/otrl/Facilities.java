/*
 * Eight independent boolean flags for facilities on a train, each with a getter and a setter, made
 * Parcelable by writing every flag as an int. The parcel layout is the flags in declaration order,
 * firstClass through wheelchair. The Parcel constructor reads them back in that same order, so
 * inserting a flag on one side only shifts every later value.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Facilities available on the train
 */
public class Facilities implements Parcelable {
    /**
     * Rebuilds Facilities from a Parcel through the Parcel constructor; newArray supplies typed
     * arrays for parcelled collections.
     */
    public static final Parcelable.Creator<Facilities> CREATOR = new Parcelable.Creator<Facilities>() {
        @Override
        public Facilities createFromParcel(final Parcel source) {
            return new Facilities(source);
        }

        @Override
        public Facilities[] newArray(final int size) {
            return new Facilities[size];
        }
    };
    /**
     * All flags start false, and nothing in this class ties one flag to another; for example,
     * firstClassMeal may be true while firstClass is false.
     */
    private boolean firstClass;
    private boolean firstClassMeal;
    private boolean firstClassRestaurant;
    private boolean hotFood;
    private boolean buffet;
    private boolean restaurant;
    private boolean trolley;
    private boolean wheelchair;

    /**
     * No-arg constructor that leaves every flag false, so an instance can be built through the
     * setters.
     */
    public Facilities() {
    }

    public boolean areFirstClass() {
        return firstClass;
    }

    public boolean hasBuffet() {
        return buffet;
    }

    public boolean hasFirstClassMeal() {
        return firstClassMeal;
    }

    public boolean hasFirstClassRestaurant() {
        return firstClassRestaurant;
    }

    public boolean hasHotFood() {
        return hotFood;
    }

    public boolean hasRestaurant() {
        return restaurant;
    }

    public boolean hasTrolley() {
        return trolley;
    }

    public boolean hasWheelchair() {
        return wheelchair;
    }

    public void setBuffet(final boolean buffet) {
        this.buffet = buffet;
    }

    public void setFirstClass(final boolean firstClass) {
        this.firstClass = firstClass;
    }

    public void setFirstClassMeal(final boolean firstClassMeal) {
        this.firstClassMeal = firstClassMeal;
    }

    public void setFirstClassRestaurant(final boolean firstClassRestaurant) {
        this.firstClassRestaurant = firstClassRestaurant;
    }

    public void setHotFood(final boolean hotFood) {
        this.hotFood = hotFood;
    }

    public void setRestaurant(final boolean restaurant) {
        this.restaurant = restaurant;
    }

    public void setTrolley(final boolean trolley) {
        this.trolley = trolley;
    }

    public void setWheelchair(final boolean wheelchair) {
        this.wheelchair = wheelchair;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Each flag becomes 1 when true and 0 when false, eight ints in all.
        dest.writeInt(this.firstClass ? 1 : 0);
        dest.writeInt(this.firstClassMeal ? 1 : 0);
        dest.writeInt(this.firstClassRestaurant ? 1 : 0);
        dest.writeInt(this.hotFood ? 1 : 0);
        dest.writeInt(this.buffet ? 1 : 0);
        dest.writeInt(this.restaurant ? 1 : 0);
        dest.writeInt(this.trolley ? 1 : 0);
        dest.writeInt(this.wheelchair ? 1 : 0);
    }

    /**
     * Reads the eight ints in writing order; only 1 maps to true, so a value such as 2 reads as
     * false.
     */
    public Facilities(final Parcel in) {
        this.firstClass = in.readInt() == 1;
        this.firstClassMeal = in.readInt() == 1;
        this.firstClassRestaurant = in.readInt() == 1;
        this.hotFood = in.readInt() == 1;
        this.buffet = in.readInt() == 1;
        this.restaurant = in.readInt() == 1;
        this.trolley = in.readInt() == 1;
        this.wheelchair = in.readInt() == 1;
    }
}
