/*
 * Carries the parameters for a calling-points enquiry: origin and destination strings, departure
 * and arrival as long values, a plan-anytime-today flag and a service id. It is filled through
 * setters and passed between Android components as a Parcelable. writeToParcel and the private
 * Parcel constructor handle the fields in one shared order.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class RealTimeCallingPointsRequest implements Parcelable {

    private String origin;
    private String destination;
    private long departure;
    private long arrival;
    private boolean planAnytimeToday;
    private String serviceId;

    public static final Creator<RealTimeCallingPointsRequest> CREATOR = new Creator<RealTimeCallingPointsRequest>() {
        @Override
        public RealTimeCallingPointsRequest createFromParcel(Parcel in) {
            return new RealTimeCallingPointsRequest(in);
        }

        @Override
        public RealTimeCallingPointsRequest[] newArray(int size) {
            return new RealTimeCallingPointsRequest[size];
        }
    };

    public long getArrival() {
        return arrival;
    }

    public long getDeparture() {
        return departure;
    }

    public String getDestination() {
        return destination;
    }

    public String getOrigin() {
        return origin;
    }

    public String getServiceId() {
        return serviceId;
    }

    /**
     * Returns the flag stored by setPlanAnytimeToday; nothing is computed.
     */
    public boolean planAnytimeToday() {
        return planAnytimeToday;
    }

    public void setArrival(long arrival) {
        this.arrival = arrival;
    }

    public void setDeparture(long departure) {
        this.departure = departure;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPlanAnytimeToday(boolean planAnytimeToday) {
        this.planAnytimeToday = planAnytimeToday;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public RealTimeCallingPointsRequest() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (origin, destination, departure, arrival, flag, service id) must stay
        // identical to the reads in the Parcel constructor, because values are read back by
        // position alone.
        dest.writeString(origin);
        dest.writeString(destination);
        dest.writeLong(departure);
        dest.writeLong(arrival);
        // The flag is stored as an int, 1 or 0, and rebuilt with == 1, so any other stored value
        // reads back as false.
        dest.writeInt(planAnytimeToday ? 1 : 0);
        dest.writeString(serviceId);
    }

    private RealTimeCallingPointsRequest(Parcel in) {
        origin = in.readString();
        destination = in.readString();
        departure = in.readLong();
        arrival = in.readLong();
        planAnytimeToday = in.readInt() == 1;
        serviceId = in.readString();
    }
}
