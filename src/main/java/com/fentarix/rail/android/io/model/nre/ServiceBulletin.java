/*
 * Holds one bulletin's title, description and link plus disruption, alert and cleared flags, and
 * carries them through a Parcel. Reading from a Parcel is done by a private constructor reached
 * only through CREATOR. All other instances start empty from the public constructor and are filled
 * by setters.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model for a service bulletin.
 */
public class ServiceBulletin implements Parcelable {
    private String title;
    private String description;
    private String url;
    private boolean disruption;
    private boolean alert;
    private boolean cleared;

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAlert() {
        return alert;
    }

    public boolean isCleared() {
        return cleared;
    }

    /**
     * Reads the field set by setDisruption; the getter and setter names differ.
     */
    public boolean isDisrupted() {
        return disruption;
    }

    public void setAlert(final boolean alert) {
        this.alert = alert;
    }

    public void setCleared(final boolean cleared) {
        this.cleared = cleared;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setDisruption(final boolean disruption) {
        this.disruption = disruption;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.url);
        // Each flag is one byte, 1 for true and 0 for false, written after the three strings.
        dest.writeByte(disruption ? (byte) 1 : (byte) 0);
        dest.writeByte(alert ? (byte) 1 : (byte) 0);
        dest.writeByte(cleared ? (byte) 1 : (byte) 0);
    }

    /**
     * Private so that only CREATOR builds from a Parcel; reads in the same order writeToParcel
     * writes, and any byte other than 1 reads as false.
     */
    private ServiceBulletin(final Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.disruption = in.readByte() == 1;
        this.alert = in.readByte() == 1;
        this.cleared = in.readByte() == 1;
    }

    /**
     * Leaves the strings null and the flags false until setters run.
     */
    public ServiceBulletin() {
    }

    public static final Creator<ServiceBulletin> CREATOR = new Creator<ServiceBulletin>() {
        public ServiceBulletin createFromParcel(final Parcel source) {
            return new ServiceBulletin(source);
        }

        public ServiceBulletin[] newArray(final int size) {
            return new ServiceBulletin[size];
        }
    };
}
