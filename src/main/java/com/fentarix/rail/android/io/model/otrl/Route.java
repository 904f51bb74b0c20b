/*
 * Holds a fare route's code, name and restriction description, filled through setters and carried
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * used by CREATOR keep one order: code, name, description.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fare's route, linked from a fare by its route code: the code, its name and the
 * description of the restrictions it carries.
 */
public class Route implements Parcelable {
    private String code;
    private String name;
    private String description;

    public Route() {

    }

    public String getName() {
        return name;
    }
    public String getDescription() {
        return description;
    }

    public void setCode(String code) {
        this.code = code;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(code);
        out.writeString(name);
        out.writeString(description);
    }

    public static final Creator<Route> CREATOR = new Creator<Route>() {
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

    /**
     * Reads the three strings back in the order writeToParcel wrote them; a mismatch would put one
     * field's text into another without any error.
     */
    private Route(Parcel in) {
        code = in.readString();
        name = in.readString();
        description = in.readString();
    }
}
