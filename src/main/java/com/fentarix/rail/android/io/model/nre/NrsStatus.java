/*
 * Carries a status code and its description across Android components as a Parcelable.
 * writeToParcel writes the int and then the string, and the private constructor, reached through
 * CREATOR, must read them back in that same order.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The status of the reservation system that a journey plan response reports: a code and its
 * description.
 */
public class NrsStatus implements Parcelable {

    private int code;
    private String description;

    public static final Creator<NrsStatus> CREATOR = new Creator<NrsStatus>() {
        @Override
        public NrsStatus createFromParcel(Parcel source) {
            return new NrsStatus(source);
        }

        @Override
        public NrsStatus[] newArray(int size) {
            return new NrsStatus[size];
        }
    };

    public NrsStatus() {
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the private constructor; swapping one side would
        // misread both fields.
        dest.writeInt(code);
        dest.writeString(description);
    }

    private NrsStatus(Parcel source) {
        code = source.readInt();
        description = source.readString();
    }
}
