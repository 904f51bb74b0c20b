package com.fentarix.rail.android.io.model.nre.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 
 * <pre>
 *     <li>This class is for storing the data received regarding coaches.
 *     <li>Implements Parcelable.
 *     <li>This class implements the constructor with the parcel.
 *     <li>All getter setter methods are also present in the class.
 * </pre>
 */
public class Coach implements Serializable, Parcelable {

    /*Constant variables*/
    private static final long serialVersionUID = 6449200959093246772L;
    private String id;
    private Toilet toilet;

    // Parcelable implementation

    public Coach() {

    }

    /**
     * Required by Parcelable; it rebuilds a Coach by reading fields in the order writeToParcel
     * wrote them.
     */
    public static final Parcelable.Creator<Coach> CREATOR = new Parcelable.Creator<Coach>() {
        @Override
        public Coach createFromParcel(Parcel source) {
            return new Coach(source);
        }

        @Override
        public Coach[] newArray(int size) {
            return new Coach[size];
        }
    };
    /**
     * Parcel constructor.
     *
     * <pre>
     *  <li>This constructor maps all data regarding coach.
     *  <li>Initialize all data with data receiving using the parcel.
     * </pre>
     *
     * @param parcel parcel which is used to map all coach data.
     */
    public Coach(Parcel parcel){
        // Read order must match writeToParcel exactly: id, then toilet.
        this.id = (String) parcel.readValue(String.class.getClassLoader());
        this.toilet = (Toilet) parcel.readValue(Toilet.class.getClassLoader());
    }

    /* (non-Javadoc)
    * @see android.os.Parcelable#describeContents()
    */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public Toilet getToilet() {
        return toilet;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setToilet(Toilet toilet) {
        this.toilet = toilet;
    }

    /**
     * <pre>
     *  <li>Writes all the fields that need to be mapped.
     * </pre>
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Field order here is the parcel layout; the Parcel constructor reads id then toilet in
        // this order, so change both together.
        dest.writeValue(id);
        dest.writeValue(toilet);

    }
}
