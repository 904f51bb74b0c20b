/*
 * Holds a postal address of seven strings and carries it between Android components as a
 * Parcelable. The public constructor leaves every field null. writeToParcel and the private Parcel
 * constructor used by CREATOR must keep one field order: name, the three lines, town, post code,
 * country.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A postal address linked from an order's delivery, where tickets are sent or collected.
 */
public class Address implements Parcelable {
    private String name;
    private String line1;
    private String line2;
    private String line3;
    private String town;
    private String postCode;
    private String country;

    public Address() {

    }

    public String getName() {
        return name;
    }
    public String getLine1() {
        return line1;
    }
    public String getLine2() {
        return line2;
    }
    public String getLine3() {
        return line3;
    }
    public String getTown() {
        return town;
    }
    public String getPostCode() {
        return postCode;
    }
    public String getCountry() {
        return country;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel strings carry no names, so this order is the format: a new field must go at the same
     * position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(line1);
        out.writeString(line2);
        out.writeString(line3);
        out.writeString(town);
        out.writeString(postCode);
        out.writeString(country);
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * A null field written with writeString comes back as null from readString, so blank address
     * lines survive the round trip.
     */
    private Address(Parcel in) {
        name = in.readString();
        line1 = in.readString();
        line2 = in.readString();
        line3 = in.readString();
        town = in.readString();
        postCode = in.readString();
        country = in.readString();
    }
}
