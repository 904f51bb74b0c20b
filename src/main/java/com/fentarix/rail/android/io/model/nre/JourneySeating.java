/*
 * Groups legs of the json package's Leg type under a string id. The list is created on the first
 * addLeg call, so getLegListnew returns null until a leg is added or setLegs is called.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class JourneySeating implements Parcelable {
    public static final Parcelable.Creator<JourneySeating> CREATOR = new Parcelable.Creator<JourneySeating>() {
        public JourneySeating createFromParcel(Parcel source) {
            return new JourneySeating(source);
        }

        public JourneySeating[] newArray(int size) {
            return new JourneySeating[size];
        }
    };
    /**
     * Fully qualified because this package has its own Leg class with the same simple name.
     */
    private List<com.fentarix.rail.android.io.model.nre.json.Leg> legs;
    private String id;

    public JourneySeating() {

    }

    public void addLeg(com.fentarix.rail.android.io.model.nre.json.Leg leg) {
        if (legs == null) {
            legs = new ArrayList<>();
        }

        legs.add(leg);
    }

    public String getId() {
        return id;
    }

    public List<com.fentarix.rail.android.io.model.nre.json.Leg> getLegListnew() {
        return legs;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Replaces the list reference outright; later addLeg calls append to the list the caller
     * passed in.
     */
    public void setLegs(List<com.fentarix.rail.android.io.model.nre.json.Leg> legs) {
        this.legs = legs;
    }

    /**
     * Reads exactly the fields writeToParcel writes, in the same order.
     */
    private JourneySeating(Parcel in) {
        this.id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
    }
}
