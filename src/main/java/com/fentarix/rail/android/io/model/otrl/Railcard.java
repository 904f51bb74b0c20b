/*
 * Holds a railcard's code, name and the allowed ranges of adult and child counts, and moves them
 * across Android parcels; writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

public class Railcard implements Parcelable {
    private String code;
    private String name;
    /**
     * The four count bounds are stored as given; nothing here checks that a minimum is at or below
     * its maximum, or that any bound is non-negative.
     */
    private int minAdults;
    private int maxAdults;
    private int minChildren;
    private int maxChildren;

    public Railcard() {

    }

    public String getCode() {
        return code;
    }
    public int getMaxAdults() {
        return maxAdults;
    }
    public int getMaxChildren() {
        return maxChildren;
    }
    public int getMinAdults() {
        return minAdults;
    }
    public int getMinChildren() {
        return minChildren;
    }
    public String getName() {
        return name;
    }
    

    public void setCode(String code) {
        this.code = code;
    }
    public void setMaxAdults(int maxAdults) {
        this.maxAdults = maxAdults;
    }
    public void setMaxChildren(int maxChildren) {
        this.maxChildren = maxChildren;
    }
    public void setMinAdults(int minAdults) {
        this.minAdults = minAdults;
    }
    public void setMinChildren(int minChildren) {
        this.minChildren = minChildren;
    }
    public void setName(String name) {
        this.name = name;
    }
    

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcels are read by position, so this order (code, name, min and max adults, then min
        // and max children) must match the Parcel constructor exactly.
        out.writeString(code);
        out.writeString(name);
        out.writeInt(minAdults);
        out.writeInt(maxAdults);
        out.writeInt(minChildren);
        out.writeInt(maxChildren);
    }

    /**
     * Android uses CREATOR to rebuild Railcard instances, for example when one is nested inside a
     * Ticket through writeParcelable.
     */
    public static final Creator<Railcard> CREATOR = new Creator<Railcard>() {
        public Railcard createFromParcel(Parcel in) {
            return new Railcard(in);
        }

        public Railcard[] newArray(int size) {
            return new Railcard[size];
        }
    };

    public Railcard(Parcel in) {
        code = in.readString();
        name = in.readString();
        minAdults = in.readInt();
        maxAdults = in.readInt();
        minChildren = in.readInt();
        maxChildren = in.readInt();
    }
}
