/*
 * Names one end of a journey by location name, CRS code and an optional via text; equality and
 * hashing use all three, while toString shows only the code. It parcels as three strings in a
 * fixed order.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class StationJourneyDetailLocation implements Parcelable {

    private String locationName;
    private String crsCode;
    private String via;

    public StationJourneyDetailLocation() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof StationJourneyDetailLocation)) return false;

        StationJourneyDetailLocation that = (StationJourneyDetailLocation) o;

        // crsCode is dereferenced directly and so must be set; locationName and via also match
        // when both are null.
        if (!crsCode.equals(that.crsCode)) return false;
        if (locationName != null ? !locationName.equals(that.locationName) : that.locationName != null)
            return false;
        // Double negation: true only when the via values are equal or both null.
        return !(via != null ? !via.equals(that.via) : that.via != null);

    }

    public String getCrsCode() {
        return crsCode;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getVia() {
        return via;
    }

    @Override
    public int hashCode() {
        // A null name or via adds 0, so a location with only crsCode set hashes to 31 times the
        // code's hash.
        int result = locationName != null ? locationName.hashCode() : 0;
        result = 31 * result + crsCode.hashCode();
        result = 31 * result + (via != null ? via.hashCode() : 0);
        return result;
    }

    public void setCrsCode(String crsCode) {
        this.crsCode = crsCode;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setVia(String via) {
        this.via = via;
    }

    @Override
	public String toString() {
		return "Location=" + crsCode;
	}

    /*
	 * Parcelable implementation
	 * 
	 */
    
    public StationJourneyDetailLocation(Parcel in) {
    	// Order must mirror writeToParcel: name, then code, then via.
    	locationName = in.readString();
    	crsCode = in.readString();
        via = in.readString();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(locationName);
		dest.writeString(crsCode);
        dest.writeString(via);
	}
	
	public static final Parcelable.Creator<StationJourneyDetailLocation> CREATOR = new Creator<StationJourneyDetailLocation>() {

		@Override
		public StationJourneyDetailLocation createFromParcel(Parcel source) {
			return new StationJourneyDetailLocation(source);
		}

		@Override
		public StationJourneyDetailLocation[] newArray(int size) {
			return new StationJourneyDetailLocation[size];
		}
		
	};

}
