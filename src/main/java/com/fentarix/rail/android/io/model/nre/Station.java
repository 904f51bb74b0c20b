/*
 * Models one station, or a station group when isGroup is set, and converts it three ways: to a
 * database row of ContentValues, with the facility map flattened into comma-joined text that
 * setFacilitiesFromDB parses back; to and from a Parcel, which copy() reuses for a round-trip
 * duplicate; and to a display name through getFormattedName. equals and hashCode compare only the
 * code, name, coordinates, address and facility map. The icon and isGroup fields are carried in
 * the Parcel but not in the database row.
 */
package com.fentarix.rail.android.io.model.nre;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fentarix.rail.android.ui.fragment.stations.StationIcon;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Station implements Parcelable {
        
    private transient StationIcon icon = null;
    
    private String crsCode;
    private String name;
    private double longitude;
    private double latitude;
    private String alias;
    private Address address;
    /**
     * Never null: created here and afterwards only cleared or refilled; getFacilityAvailability
     * hands out this same map, so edits made through it change the station.
     */
    private Map<Facility, Boolean> facilityAvailability = new HashMap<Facility, Boolean>();
    private ImpairedAccess impairedAccess;
    
    /**
     * Not written to the Parcel, so stations read from a Parcel, including those made by copy(),
     * come back with position 0.
     */
    private int position;
    
    /**
     * When true, getFormattedName wraps the name in a format string; carried in the Parcel as a
     * single byte.
     */
    private transient boolean isGroup = false;
    
    public Station() {}
    
    /**
     * Encodes one facility as its toString text, a colon, then true or false.
     */
    private String facilityForDB(Facility f, Boolean b) {
        return f.toString() + ":" + String.valueOf(b.booleanValue());
    }
    
    /**
     * Reverses facilityForDB for one piece. A piece with no colon, such as "name", becomes
     * (facility, false); "name:true" becomes (facility, true); any text other than true after the
     * colon, such as "name:yes", gives false through Boolean.valueOf. Pieces that split into zero
     * or more than two parts leave entry null, and a null key from Facility.fromString also yields
     * null, so callers must check for null.
     */
    private Map.Entry<Facility, Boolean> facilityFromDBString(String s) {
        Map.Entry<Facility, Boolean> entry = null;
        final String[] split = TextUtils.split(s, ":");
        if (split.length != 0 && split.length <= 2) {
            if (split.length == 1) {
                entry = new AbstractMap.SimpleImmutableEntry<Facility, Boolean>(Facility.fromString(split[0]), Boolean.FALSE);
            } else {
                entry = new AbstractMap.SimpleImmutableEntry<Facility, Boolean>(Facility.fromString(split[0]), Boolean.valueOf(split[1]));
            }
            // Bad format data, not to be used...
            if (entry.getKey() == null || entry.getValue() == null) {
                return null;
            }
        }
        return entry;
    }
    
    public void addFacilityAvailability(Facility facility, Boolean available) {
        this.facilityAvailability.put(facility, available);
    }

    /**
     * Duplicates the station by writing it to a pooled Parcel, rewinding, and reading it back
     * through CREATOR; fields the Parcel omits, such as position, are not carried over. The
     * finally block returns the Parcel to the pool even when reading throws.
     */
    public Station copy() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Reading starts at the current position, which sits after the written data, so without
        // this rewind nothing valid would be read.
        parcel.setDataPosition(0);
        
        try {
            return CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
    
    /**
     * Alias, impairedAccess, icon, position and isGroup are not compared, and hashCode leaves
     * out alias too. Two equal stations with different aliases therefore hash alike.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if ((object instanceof Station) == false) return false;
        
        final Station other = (Station) object;
        
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches the doubleToLongBits values used in hashCode.
        if (Double.compare(other.latitude, latitude) != 0) return false;
        if (Double.compare(other.longitude, longitude) != 0) return false;
        if (address != null ? !address.equals(other.address) : other.address != null) return false;
        // crsCode and name are dereferenced directly, so equals expects both to be set on this
        // station.
        if (!crsCode.equals(other.crsCode)) return false;
        if (!facilityAvailability.equals(other.facilityAvailability)) return false;
        if (!name.equals(other.name)) return false;

        return true;
    }
    
    /**
     * @return the address
     */
    public Address getAddress() {
        // Lazily creates and stores an empty Address, so a later equals or hashCode sees a
        // non-null address where there was none before.
        if (address == null) {
            address = new Address();
        }
        
        return address;
    }

    /**
     * @return the alias
     */
    public String getAlias() {
        return alias;
    }
    
    /**
     * Builds one database row whose keys must match the table's columns. The address goes in
     * flattened and the facilities as getFacilitiesForDB text; alias, impaired access, icon,
     * position and the group flag are left out.
     */
    public ContentValues getContentValues() {
        final ContentValues values = new ContentValues(7);
        
        values.put("crs", crsCode);
        values.put("name", name);
        values.put("longitude", longitude);
        values.put("latitude", latitude);
        values.put("facilities", getFacilitiesForDB());
        values.put("address", getAddress().getFlattenedLines());
        
        return values;
    }

    /**
     * @return the crsCode
     */
    public String getCrsCode() {
        return crsCode;
    }
    
    /**
     * Joins one facilityForDB piece per map entry with commas, so two entries give
     * "a:true,b:false". The map is a HashMap, so entry order in the string is not fixed; an empty
     * map gives an empty string, which setFacilitiesFromDB reads back as no facilities.
     */
    public String getFacilitiesForDB() {
        StringBuilder sb = new StringBuilder();
        Set<Facility> keys = facilityAvailability.keySet();
        for (Facility k : keys) {
            Boolean b = facilityAvailability.get(k);
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(facilityForDB(k, b));
        }
        return sb.toString();
    }
    
    public Map<Facility, Boolean> getFacilityAvailability() {
        return facilityAvailability;
    }

    /**
     * Uses the format resource only when a Context is given and the station is a group; a group
     * with a null Context falls back to the bare name.
     */
    public String getFormattedName(Context c) {
        if (c != null && isGroup) {
            return c.getString(R.string.station_name_all_format, name);
        }
        return name;
    }
    
    /**
     * @return the icon
     */
    public StationIcon getIcon() {
        return icon;
    }
    
    /**
     * @return the impairedAccess
     */
    public ImpairedAccess getImpairedAccess() {
        return impairedAccess;
    }

    /**
     * @return the latitude
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * @return the longitude
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash over the same fields equals compares; each double is
        // folded from 64 bits into an int by XOR-ing its high and low halves.
        int result = crsCode.hashCode();
        result = 31 * result + name.hashCode();
        long temp;
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + facilityAvailability.hashCode();
        return result;
    }

    public boolean isFacilityAvailable(Facility facility) {
        // A facility with no entry in the map counts as unavailable.
        return Boolean.TRUE.equals(facilityAvailability.get(facility));
    }

    public boolean isGroup() {
        return isGroup;
    }
    
    /**
     * True once any detail beyond code, name and coordinates is present: a non-empty address, at
     * least one facility entry, or impaired-access data.
     */
    public boolean isStationComplete() {
        return ((address != null && !address.isEmpty()) || !facilityAvailability.isEmpty() || impairedAccess != null);
    }
    
    /**
     * @param address the address to set
     */
    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * @param alias the alias to set
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * @param crsCode the crsCode to set
     */
    public void setCrsCode(String crsCode) {
        this.crsCode = crsCode;
    }
    
    /**
     * Replaces the whole map: clears it first, then splits on commas and keeps each piece that
     * facilityFromDBString accepts. Bad pieces are dropped silently, so "a:true,,b" keeps a as
     * true and b as false, provided both names resolve, and skips the empty middle piece, which
     * splits into no parts.
     */
    public void setFacilitiesFromDB(String s) {
        this.facilityAvailability.clear();
        if (!TextUtils.isEmpty(s)) {
            final String[] split = TextUtils.split(s, ",");
            for (String sp : split) {
                final Map.Entry<Facility, Boolean> entry = facilityFromDBString(sp);
                if (entry != null) {
                    this.facilityAvailability.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }
    
    /**
     * @param icon the icon to set
     */
    public void setIcon(StationIcon icon) {
        this.icon = icon;
    }

    /**
     * @param impairedAccess the impairedAccess to set
     */
    public void setImpairedAccess(ImpairedAccess impairedAccess) {
        this.impairedAccess = impairedAccess;
    }

    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    
    /**
     * @param longitude the longitude to set
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    
    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * @param position the position to set
     */
    public void setPosition(int position) {
        this.position = position;
    }
    
    @Override
    public String toString() {
        return "Station{" +
                "crsCode='" + crsCode + '\'' +
                ", name='" + name + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", alias=" + alias +
                ", icon=" + icon +
                ", address=" + address +
                ", facilityAvailability=" + facilityAvailability +
                '}';
    }

    /*
     * Parcelable implementation
     * 
     */
    
    public Station(Parcel in) {
        // Must read the fields in exactly the order writeToParcel writes them; a new field needs a
        // matching read and write at the same place in both.
        crsCode = in.readString();
        name = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        alias = in.readString();
        address = in.readParcelable(Address.class.getClassLoader());
        // Fills the existing map in place instead of replacing it.
        in.readMap(facilityAvailability, Station.class.getClassLoader());
        impairedAccess = in.readParcelable(ImpairedAccess.class.getClassLoader());
        icon = StationIcon.init(in.readInt());
        // Any byte other than 1 reads as false.
        isGroup = in.readByte() == 1;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(crsCode);
        dest.writeString(name);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(alias);
        dest.writeParcelable(address, flags);
        dest.writeMap(facilityAvailability);
        dest.writeParcelable(impairedAccess, flags);
        // A null icon has no ordinal, so it is written as -1.
        dest.writeInt(icon != null ? icon.ordinal(): -1);
        dest.writeByte((byte) (isGroup ? 1 : 0));
    }
    
    public static final Parcelable.Creator<Station> CREATOR = new Creator<Station>() {

        @Override
        public Station createFromParcel(Parcel source) {
            return new Station(source);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
        
    };
    
}
