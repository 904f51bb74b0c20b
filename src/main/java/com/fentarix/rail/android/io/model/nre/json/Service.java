package com.fentarix.rail.android.io.model.nre.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     <li>The holder for service data received form web.
 *     <li>this class implements Parcelable.
 *     <li>this class implements initializers to map the data received.
 *     <li>Getter and setter for all data containing variables.
 * </pre>
 */
public class Service implements Serializable, Parcelable {

    /**Constant variables*/
    private static final long serialVersionUID = 4502449059068793752L;

    private String serviceId;
    /**
     * Defaults to empty rather than null, and avgLoading defaults to -1, for objects not built
     * from a parcel.
     */
    private String journeyId="";
    private String legId;
    private int length;
    private int avgLoading = -1;
    /**
     * Null until set or parcelled; the Parcel constructor always gives a list, which may be empty.
     */
    private List<Coach> coaches = null;

    // Parcelable impl

    /**Creator for Parcelable.*/
    public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel source) {
            return new Service(source);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    public Service() {

    }

    /**
     * Parcel constructor.
     *
     * <pre>
     *  <li>This constructor maps all data regarding service.
     *  <li>Initialize all data with data receiving using the parcel.
     * </pre>
     *
     * @param parcel parcel which is used to map all service data.
     */
    public Service(Parcel parcel){
        this.serviceId = (String) parcel.readValue(String.class.getClassLoader());
        this.journeyId = (String) parcel.readValue(String.class.getClassLoader());
        this.legId = (String) parcel.readValue(String.class.getClassLoader());
        // Unboxing cast; length and avgLoading are written as boxed Integers, so they are never
        // null here.
        this.length = (int) parcel.readValue(int.class.getClassLoader());
        this.avgLoading = (int) parcel.readValue(int.class.getClassLoader());
        this.coaches = new ArrayList<>();
        // Coaches are read as a list after the five values, matching writeList last in
        // writeToParcel.
        parcel.readList(this.coaches, Coach.class.getClassLoader());
    }
    /**
     * <pre>
     *  <li>Writes all the fields that need to be mapped.
     * </pre>
     * @param dest Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Parcel layout: five values in this order, then the coach list; the Parcel constructor
        // reads them back the same way.
        dest.writeValue(serviceId);
        dest.writeValue(journeyId);
        dest.writeValue(legId);
        dest.writeValue(length);
        dest.writeValue(avgLoading);
        // A null list is written as null, yet comes back from the parcel as an empty list.
        dest.writeList(coaches);

    }

    /* (non-Javadoc)
    * @see android.os.Parcelable#describeContents()
    */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getAvgLoading() {
        return avgLoading;
    }

    public List<Coach> getCoaches() {
        return coaches;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public String getLegId() {
        return legId;
    }

    public int getLength() {
        return length;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setAvgLoading(int avgLoading) {
        this.avgLoading = avgLoading;
    }

    public void setCoaches(List<Coach> coaches) {
        this.coaches = coaches;
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }

    public void setLegId(String legId) {
        this.legId = legId;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

}
