/*
 * Pairs a station code with a station type string and parcels both, in that order. The setters
 * return the instance, so calls can be chained.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Station regarding some leg of journey.
 */
@SuppressWarnings("unused")
public class LegStation implements Parcelable {

    public static final Parcelable.Creator<LegStation> CREATOR = new Parcelable.Creator<LegStation>() {
        public LegStation createFromParcel(Parcel source) {
            return new LegStation(source);
        }

        public LegStation[] newArray(int size) {
            return new LegStation[size];
        }
    };
    private String crsCode;
    private String stationType;

    public LegStation() {
    }

    //<editor-fold desc="Getter">
    public String getCrsCode() {
        return crsCode;
    }

    public String getStationType() {
        return stationType;
    }
    //</editor-fold>

    //<editor-fold desc="Setter">
    public LegStation setCrsCode(String crsCode) {
        this.crsCode = crsCode;
        // Returning this allows a chain such as new
        // LegStation().setCrsCode(code).setStationType(type).
        return this;
    }

    public LegStation setStationType(String stationType) {
        this.stationType = stationType;
        return this;
    }
    //</editor-fold>

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order, crsCode then stationType, must match the Parcel constructor.
        dest.writeString(this.crsCode);
        dest.writeString(this.stationType);
    }

    /**
     * Public, so code besides CREATOR can also build a station from a Parcel positioned at these
     * two strings.
     */
    public LegStation(Parcel in) {
        this.crsCode = in.readString();
        this.stationType = in.readString();
    }

}
