/*
 * Stores the status string and details text of a fault response under the NreBaseResponse
 * contract, and moves both through Android parcels as a Parcelable.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * NRE response object
 */
public class RealTimeFault implements NreBaseResponse, Parcelable {

    private String response;

    private String responseDetails;

    public RealTimeFault() {
    }

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public String getResponseDetails() {
        return responseDetails;
    }

    @Override
    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public void setResponseDetails(String details) {
        this.responseDetails = details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(response);
        dest.writeString(responseDetails);
    }

    /**
     * Constructor used for parcelling
     *
     * @param in Parcel
     */
    public RealTimeFault(Parcel in) {
        response = in.readString();
        responseDetails = in.readString();
    }

    public static final Creator<RealTimeFault> CREATOR = new Creator<RealTimeFault>() {
        @Override
        public RealTimeFault createFromParcel(Parcel in) {
            return new RealTimeFault(in);
        }

        @Override
        public RealTimeFault[] newArray(int size) {
            return new RealTimeFault[size];
        }
    };
}
