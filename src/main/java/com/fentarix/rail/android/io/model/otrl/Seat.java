/*
 * Models one seat (coach, unit, seat number and attribute strings), mapped from JSON by Gson and
 * passed between Android components as a parcel.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Seat implements Parcelable {

    /**
     * Gson maps the JSON key "seat" onto this field, so renaming the field does not change the
     * wire name.
     */
    @SerializedName("seat") private String seatNumber;
    private List<String> attributes;
    private String unitId;
    private String coach;

    public Seat() {
        
    }
    

    public List<String> getAttributes() {
        return attributes;
    }

    public String getCoach() {
        return coach;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setAttributes(List<String> attributes) {
        this.attributes = attributes;
    }

    public void setCoach(String coach) {
        this.coach = coach;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parcel order is unitId, coach, seatNumber, attributes, not the field declaration
        // order; the Parcel constructor reads in this same sequence, and both must change
        // together.
        out.writeString(unitId);
        out.writeString(coach);
        out.writeString(seatNumber);
        out.writeStringList(attributes);
    }

    public static final Creator<Seat> CREATOR = new Creator<Seat>() {
        public Seat createFromParcel(Parcel in) {
            return new Seat(in);
        }

        public Seat[] newArray(int size) {
            return new Seat[size];
        }
    };
    
    
    public Seat(Parcel in) {
        unitId = in.readString();
        coach = in.readString();
        seatNumber = in.readString();
        // The attribute list comes back as a new ArrayList, so the restored Seat does not share a
        // list with the sender.
        attributes = in.createStringArrayList();
    }
}
