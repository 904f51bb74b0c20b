/*
 * Holds a train operating company's name and carries it between Android components as a
 * Parcelable, writing and reading the single string through writeToParcel and the private Parcel
 * constructor used by CREATOR.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A train operating company, linked from a leg by its code.
 */
public class Toc implements Parcelable {
    private String name;

    public Toc() {

    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
    }

    public static final Creator<Toc> CREATOR = new Creator<Toc>() {
        public Toc createFromParcel(Parcel in) {
            return new Toc(in);
        }

        public Toc[] newArray(int size) {
            return new Toc[size];
        }
    };

    /**
     * A null name written out comes back as null.
     */
    private Toc(Parcel in) {
        name = in.readString();
    }
}
