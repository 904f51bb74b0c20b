/*
 * Holds a station group's CRS code and name, filled by Gson from the JSON keys CrsCode and Name,
 * and turns it into a database row or into a Parcel of two strings.
 */
package com.fentarix.rail.android.io.model.nre;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class StationGroup implements Parcelable {

    @SerializedName("CrsCode") private String crsCode;
    @SerializedName("Name") private String name;

    public StationGroup() {}
    
    /**
     * Uses the same crs and name keys as Station.getContentValues and adds is_group set to true to
     * mark the row as a group; rows from Station carry no such key.
     */
    public ContentValues getContentValues() {
        final ContentValues values = new ContentValues(3);
        values.put("crs", crsCode);
        values.put("name", name);
        values.put("is_group", true);
        return values;
    }
    
    public String getCrsCode() {
        return crsCode;
    }
    
    public String getName() {
        return name;
    }
    
    public void setCrsCode(String crsCode) {
        this.crsCode = crsCode;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    /*
     * Parcelable implementation
     * 
     */
    
    public StationGroup(Parcel in) {
        // Must read in writeToParcel's order: code first, then name.
        this.crsCode = in.readString();
        this.name = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(crsCode);
        dest.writeString(name);
    }
    
    public static final Parcelable.Creator<StationGroup> CREATOR = new Creator<StationGroup>() {

        @Override
        public StationGroup createFromParcel(Parcel source) {
            return new StationGroup(source);
        }

        @Override
        public StationGroup[] newArray(int size) {
            return new StationGroup[size];
        }
        
    };
    
}
