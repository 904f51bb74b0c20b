/*
 * Holds a calling-points result (origin, destination, a generated time and a list of Leg objects)
 * together with the status string that NreBaseResponse requires. It can be passed between Android
 * components as a Parcelable.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * NRE response object
 */
public class RealTimeCallingPointsResponse implements NreBaseResponse, Parcelable {

    private String response;

    private String origin;

    private String destination;

    private long generatedTime;

    private List<Leg> legs;

    public RealTimeCallingPointsResponse() {
    }

    public String getDestination() {
        return destination;
    }

    public long getGeneratedTime() {
        return generatedTime;
    }

    public List<Leg> getLegs() {
        return legs;
    }

    public String getOrigin() {
        return origin;
    }

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * This type keeps no response details: the getter always returns null and the setter below
     * ignores its argument.
     */
    @Override
    public String getResponseDetails() {
        return null;
    }

    @Override
    public void setResponseDetails(String details) {
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setGeneratedTime(long generatedTime) {
        this.generatedTime = generatedTime;
    }

    public void setLegs(List<Leg> legs) {
        this.legs = legs;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(origin);
        dest.writeString(destination);
        dest.writeLong(generatedTime);
        // writeTypedList records the list size and then each Leg in turn; a null list is written
        // as a size of -1.
        dest.writeTypedList(legs);

    }

    private RealTimeCallingPointsResponse(Parcel in) {
        origin = in.readString();
        destination = in.readString();
        generatedTime = in.readLong();
        // createTypedArrayList rebuilds the list with Leg.CREATOR in the written order and returns
        // null for a list written as null, so legs may be null after a round trip.
        legs = in.createTypedArrayList(Leg.CREATOR);
    }

    public static final Creator<RealTimeCallingPointsResponse> CREATOR = new Creator<RealTimeCallingPointsResponse>() {
        @Override
        public RealTimeCallingPointsResponse createFromParcel(Parcel in) {
            return new RealTimeCallingPointsResponse(in);
        }

        @Override
        public RealTimeCallingPointsResponse[] newArray(int size) {
            return new RealTimeCallingPointsResponse[size];
        }
    };
}
