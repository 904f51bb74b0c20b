/*
 * Pairs an operator code with a SHOW or DO_NOT_SHOW mode and moves both through Android parcels.
 * The public no-argument constructor and the setters build an instance; the private Parcel
 * constructor is reached through CREATOR.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class Operator implements Parcelable {
    public enum Mode {
        SHOW,
        DO_NOT_SHOW
    }

    private String code;
    private Mode mode;

    public static final Creator<Operator> CREATOR = new Creator<Operator>() {
        @Override
        public Operator createFromParcel(Parcel in) {
            return new Operator(in);
        }

        @Override
        public Operator[] newArray(int size) {
            return new Operator[size];
        }
    };

    public String getCode() {
        return code;
    }

    public Mode getMode() {
        return mode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        // Mode is written with Java serialization, which enums support and which also carries
        // null. Reads must follow the same order, code first and then mode.
        dest.writeSerializable(mode);
    }

    private Operator(Parcel in) {
        code = in.readString();
        mode = (Mode) in.readSerializable();
    }

    public Operator() {
    }
}
