package com.fentarix.rail.android.io.model.nre.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class stores the data regarding the service outlook.
 *  <pre>
 *      <br> This class implements Parcelable.
 *      <br> This class implements Serializable.
 *      <br> Getter and setter are present.
 *      <br> This class also contains services list which store services.
 *  </pre>
 */
public class ServiceOutlook implements Serializable, Parcelable {

    /*Constant variables*/
    private static final long serialVersionUID = -2894674946262285963L;

    /**
     * A simple list of services fetched from web.
     */
    private ArrayList<Service> services = null;

    /**
     * Creator for Parcelable.
     */
    public static final Parcelable.Creator<ServiceOutlook> CREATOR = new Parcelable.Creator<ServiceOutlook>() {
        @Override
        public ServiceOutlook createFromParcel(Parcel source) {
            return new ServiceOutlook(source);
        }

        @Override
        public ServiceOutlook[] newArray(int size) {
            return new ServiceOutlook[size];
        }
    };

    public ServiceOutlook() {
    }

    /**
     * Parcel constructor.
     * <p>
     * Initialize Service data with data receiving using the parcel.
     * </p>
     *
     * @param parcel parcel which is used to map the data.
     */
    public ServiceOutlook(Parcel parcel) {

        // Always yields a non-null list, so a null services field comes back empty after
        // parcelling.
        this.services = new ArrayList<>();
        // Each element is rebuilt through Service.CREATOR with the Service class loader.
        parcel.readList(this.services, Service.class.getClassLoader());

    }

    public ArrayList<Service> getServices() {
        return services;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setServices(ArrayList<Service> services) {
        this.services = services;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each Service as a Parcelable, so Service must keep implementing it.
        dest.writeList(services);
    }

}
