package com.fentarix.rail.android.io.model.nre.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *     <pre>
 *     <li>this class implements Parcelable,
 *     <li>This class implement the constructor that maps the data received,
 *     <li>this class implements Serializable.
 *     <li>Getter and setter for all the data containing variables are present.
 *     </pre>
 */

public class ServiceInfo implements Serializable, Parcelable {

    /*Constant variables*/
    private static final long serialVersionUID = 4341318617465181521L;

    /**Exposed normal variables*/
    @SerializedName("operator")
    @Expose
    private String operator;
    /**
     * Null when absent from JSON; after a parcel round trip it is always a list, even for null
     * input.
     */
    @SerializedName("locations")
    @Expose
    private List<Location> locations = null;

    /**Creator for Parcelable.*/
    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            return new ServiceInfo(source);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };

    public ServiceInfo() {}

    /**
     * <pre>
     *  <li>Parcel constructor.
     *  <li>This constructor maps all data regarding the service info.
     *  <li>Initialize all data with data receiving using the parcel.
     * </pre>
     * @param in Parcel which is used to map all service info data.
     */
    public ServiceInfo(Parcel in) {
        // Read order matches writeToParcel: operator first, then the location list.
        this.operator = (String) in.readValue(String.class.getClassLoader());
        this.locations = new ArrayList<>();
        // readList fills the fresh list with Location objects made through Location.CREATOR.
        in.readList(this.locations, Location.class.getClassLoader());
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public String getOperator() {
        return operator;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    public void setOperator(String operator) {
        this.operator = operator;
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
        // The order must stay in step with the Parcel constructor.
        dest.writeValue(operator);
        dest.writeList(locations);
    }
}
