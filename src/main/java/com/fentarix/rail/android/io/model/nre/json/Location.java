package com.fentarix.rail.android.io.model.nre.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <pre>
 *     <li>This class maps the data received from web for the location.
 *     <li>Implements Parcelable.
 *     <li>This class Provides a constructor that initialises all member data variables from the parcel.
 *     <li>All getter and setter methods are presented.
 * </pre>
 */
public class Location implements Serializable, Parcelable {

    /*Constant variables*/
    private static final long serialVersionUID = -2576081184100029903L;

    /*Expose normal variables */
    @SerializedName("locationName")
    @Expose
    private String locationName;
    @SerializedName("crs")
    @Expose
    private String crs;
    /**
     * Typed Object because the JSON value may not always be a string; whatever Gson produced is
     * passed into the parcel as it is.
     */
    @SerializedName("platform")
    @Expose
    private Object platform;
    @SerializedName("sta")
    @Expose
    private String sta;
    @SerializedName("ata")
    @Expose
    private Object ata;
    @SerializedName("eta")
    @Expose
    private String eta;
    @SerializedName("std")
    @Expose
    private Object std;
    @SerializedName("atd")
    @Expose
    private Object atd;
    @SerializedName("etd")
    @Expose
    private Object etd;
    @SerializedName("avgLoading")
    @Expose
    private String avgLoading;

    /*Creator for Parcelable.*/
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    /**
     * Default constructor.
     */
    public Location() {

    }

    /**
     * Parcel constructor.
     *
     * <pre>
     *  <li>This constructor maps all data regarding location.
     *  <li>Initialize all data with data receiving using the parcel.
     * </pre>
     * @param parcel parcel which is used to map all location data.
     */
    public Location(Parcel parcel) {
        // Read order must match writeToParcel exactly; all ten fields go through
        // writeValue/readValue, so null values survive the round trip.
        this.locationName = (String) parcel.readValue(String.class.getClassLoader());
        this.crs = (String) parcel.readValue(String.class.getClassLoader());
        // Object fields are cast nowhere, so a parcel returns whatever type Gson placed in them,
        // and Parcel must be able to write that type.
        this.platform = parcel.readValue(Object.class.getClassLoader());
        this.sta = (String) parcel.readValue(String.class.getClassLoader());
        this.ata = parcel.readValue(Object.class.getClassLoader());
        this.eta = (String) parcel.readValue(String.class.getClassLoader());
        this.std = parcel.readValue(Object.class.getClassLoader());
        this.atd = parcel.readValue(Object.class.getClassLoader());
        this.etd = parcel.readValue(Object.class.getClassLoader());
        // Cast to String even though the class loader given is Object's; writeToParcel writes a
        // String here, so the cast holds.
        this.avgLoading = (String) parcel.readValue(Object.class.getClassLoader());
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Object getAta() {
        return ata;
    }

    public Object getAtd() {
        return atd;
    }

    public String getAvgLoading() {
        return avgLoading;
    }

    public String getCrs() {
        return crs;
    }

    public String getEta() {
        return eta;
    }

    public Object getEtd() {
        return etd;
    }

    public String getLocationName() {
        return locationName;
    }

    public Object getPlatform() {
        return platform;
    }

    public String getSta() {
        return sta;
    }

    public Object getStd() {
        return std;
    }

    public void setAta(Object ata) {
        this.ata = ata;
    }

    public void setAtd(Object atd) {
        this.atd = atd;
    }

    public void setAvgLoading(String avgLoading) {
        this.avgLoading = avgLoading;
    }

    public void setCrs(String crs) {
        this.crs = crs;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public void setEtd(Object etd) {
        this.etd = etd;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setPlatform(Object platform) {
        this.platform = platform;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public void setStd(Object std) {
        this.std = std;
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
        // This order defines the parcel layout read by the Parcel constructor; add or reorder
        // fields in both places together.
        dest.writeValue(locationName);
        dest.writeValue(crs);
        // writeValue fails at runtime if platform, ata, std, atd or etd hold a type Parcel cannot
        // write.
        dest.writeValue(platform);
        dest.writeValue(sta);
        dest.writeValue(ata);
        dest.writeValue(eta);
        dest.writeValue(std);
        dest.writeValue(atd);
        dest.writeValue(etd);
        dest.writeValue(avgLoading);
    }
}
