/*
 * Carries an operator's code and name as a Parcelable; CREATOR rebuilds it through the private
 * constructor, which reads the two strings in the order writeToParcel wrote them.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The operator of a leg: its code and its name.
 */
public class OperatorDetails implements Parcelable {

    private String code;
    private String name;

    public static final Creator<OperatorDetails> CREATOR = new Creator<OperatorDetails>() {
        @Override
        public OperatorDetails createFromParcel(Parcel source) {
            return new OperatorDetails(source);
        }

        @Override
        public OperatorDetails[] newArray(int size) {
            return new OperatorDetails[size];
        }
    };

    public OperatorDetails() {
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Code first, then name; both are strings, so reading them in the other order would swap
        // them silently rather than fail.
        dest.writeString(code);
        dest.writeString(name);
    }

    private OperatorDetails(Parcel source) {
        code = source.readString();
        name = source.readString();
    }
}
