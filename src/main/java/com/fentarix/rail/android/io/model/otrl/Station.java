/*
 * Represents a station or station group with its codes, location, facilities, icon and
 * journey-role flags, built from database cursor rows and passed between components as a parcel.
 * fromCursor fills only the columns it reads, leaving position and all origin, destination and via
 * flags at their defaults. Parcel writing and the Parcel constructor share one positional layout,
 * and copy reuses that same round trip to clone an instance. getFormattedName decorates group
 * names through a string resource.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fentarix.rail.android.ui.fragment.stations.StationIcon;
import com.fentarix.rail.android.util.CursorUtils;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Station implements Parcelable {

    private String nlc;
    private String crs;
    private String address;
    /**
     * Starts as an immutable empty list, which rows with no facilities keep; neither this default
     * nor the fixed-size list built in fromCursor accepts add or remove.
     */
    private List<String> detailedFacilities = Collections.emptyList();
    private String name;
    private String alias;
    private double longitude;
    private double latitude;
    /**
     * Marked transient, yet writeToParcel still sends it as its ordinal, or -1 when null, and the
     * Parcel constructor rebuilds it through StationIcon.init.
     */
    private transient StationIcon icon = null;
    /**
     * Never set by fromCursor; it stays 0 unless setPosition is called, and it is kept across
     * parcels.
     */
    private int position;
    private boolean isGroup;
    private boolean isNationalRail;
    private boolean defaultOrigin;
    private boolean defaultDestination;
    private boolean defaultVia;
    private boolean seasonOrigin;
    private boolean seasonDestination;
    private boolean seasonVia;
    private boolean smartcardOrigin;
    private boolean smartcardDestination;
    private boolean smartcardVia;

    public Station() {
    }

    /**
     * Returns an empty list, never null, for a null or empty cursor; otherwise one Station per
     * row, in cursor order. Each row step moves the cursor, so afterwards it is left on its last
     * row.
     */
    public static ArrayList<Station> fromCursor(Cursor cur) {
        ArrayList<Station> result = new ArrayList<>();

        if (cur == null) {
            return result;
        }

        int count = cur.getCount();
        if (count <= 0) {
            return result;
        }

        for (int i = 0; i < count; i++) {
            result.add(fromCursor(cur, i));
        }

        return result;
    }

    /**
     * Moves the cursor to the given row before reading, so the caller's cursor position changes.
     * The cursor must be non-null; columns are read by name through CursorUtils.
     */
    public static Station fromCursor(Cursor cur, int position) {
        cur.moveToPosition(position);

        Station result = new Station();

        result.setNlc(CursorUtils.getString(cur, "nlc"));
        result.setCrs(CursorUtils.getString(cur, "crs"));
        result.setName(CursorUtils.getString(cur, "name"));
        result.setAlias(CursorUtils.getString(cur, "alias"));
        result.setLongitude(CursorUtils.getDouble(cur, "longitude"));
        result.setLatitude(CursorUtils.getDouble(cur, "latitude"));

        String facilities = CursorUtils.getString(cur, "facilities");
        // An empty or null facilities column keeps the empty default. Otherwise the text is split
        // on commas with no trimming, so "WiFi, Toilets" yields "WiFi" and " Toilets", and a
        // trailing comma as in "a,b," adds no empty entry.
        if (!TextUtils.isEmpty(facilities)) {
            result.setDetailedFacilities(Arrays.asList(facilities.split(",")));
        }

        result.setAddress(CursorUtils.getString(cur, "address"));
        result.setIcon(StationIcon.init(CursorUtils.getInt(cur, "icon")));
        // Only the value 1 marks a group; 0 or any other integer gives a single station.
        result.setIsGroup(CursorUtils.getInt(cur, "is_group") == 1);

        return result;
    }

    /**
     * @return a deep copy of this object
     */
    public Station copy() {
        // Writes this object into a pooled parcel and reads it back, so the copy gets its own
        // facilities list; setDataPosition(0) rewinds the parcel so reading starts where writing
        // began.
        Parcel parcel = Parcel.obtain();
        this.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        try {
            return Station.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycling in finally returns the parcel to the pool even when reading throws.
            parcel.recycle();
        }
    }

    public String getAddress() {
        return address;
    }

    public String getAlias() {
        return alias;
    }

    public String getCrs() {
        return crs;
    }

    /**
     * Each getX and isX pair for the default, season and smartcard flags reads the same field.
     */
    public boolean getDefaultDestination() {
        return defaultDestination;
    }

    public boolean getDefaultOrigin() {
        return defaultOrigin;
    }

    public boolean getDefaultVia() {
        return defaultVia;
    }

    public List<String> getDetailedFacilities() {
        return detailedFacilities;
    }

    public String getFormattedName(Context context) {
        // Only a group with a non-null context gets the formatted resource text wrapping its name;
        // a null context or a single station yields the raw name, which may itself be null.
        return context != null && isGroup ? context.getString(R.string.station_name_all_format, name) : name;
    }

    public StationIcon getIcon() {
        return icon;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getNlc() {
        return nlc;
    }

    public int getPosition() {
        return position;
    }

    public boolean getSeasonDestination() {
        return seasonDestination;
    }

    public boolean getSeasonOrigin() {
        return seasonOrigin;
    }

    public boolean getSeasonVia() {
        return seasonVia;
    }

    public boolean getSmartcardDestination() {
        return smartcardDestination;
    }

    public boolean getSmartcardOrigin() {
        return smartcardOrigin;
    }

    public boolean getSmartcardVia() {
        return smartcardVia;
    }

    public boolean isDefaultDestination() {
        return defaultDestination;
    }

    public boolean isDefaultOrigin() {
        return defaultOrigin;
    }

    public boolean isDefaultVia() {
        return defaultVia;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isNationalRail() {
        return isNationalRail;
    }

    public boolean isSeasonDestination() {
        return seasonDestination;
    }

    public boolean isSeasonOrigin() {
        return seasonOrigin;
    }

    public boolean isSeasonVia() {
        return seasonVia;
    }

    public boolean isSmartcardDestination() {
        return smartcardDestination;
    }

    public boolean isSmartcardOrigin() {
        return smartcardOrigin;
    }

    public boolean isSmartcardVia() {
        return smartcardVia;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCrs(String crs) {
        this.crs = crs;
    }

    public void setDefaultDestination(boolean defaultDestination) {
        this.defaultDestination = defaultDestination;
    }

    public void setDefaultOrigin(boolean defaultOrigin) {
        this.defaultOrigin = defaultOrigin;
    }

    public void setDefaultVia(boolean defaultVia) {
        this.defaultVia = defaultVia;
    }

    public void setDetailedFacilities(List<String> detailedFacilities) {
        this.detailedFacilities = detailedFacilities;
    }

    public void setIcon(StationIcon icon) {
        this.icon = icon;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public void setIsNationalRail(boolean isNationalRail) {
        this.isNationalRail = isNationalRail;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNlc(String nlc) {
        this.nlc = nlc;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSeasonDestination(boolean seasonDestination) {
        this.seasonDestination = seasonDestination;
    }

    public void setSeasonOrigin(boolean seasonOrigin) {
        this.seasonOrigin = seasonOrigin;
    }

    public void setSeasonVia(boolean seasonVia) {
        this.seasonVia = seasonVia;
    }

    public void setSmartcardDestination(boolean smartcardDestination) {
        this.smartcardDestination = smartcardDestination;
    }

    public void setSmartcardOrigin(boolean smartcardOrigin) {
        this.smartcardOrigin = smartcardOrigin;
    }

    public void setSmartcardVia(boolean smartcardVia) {
        this.smartcardVia = smartcardVia;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(nlc);
        out.writeString(crs);
        out.writeString(address);
        out.writeStringList(detailedFacilities);
        out.writeString(name);
        out.writeString(alias);
        out.writeDouble(longitude);
        out.writeDouble(latitude);
        // -1 stands for a missing icon; the reader passes this value straight to StationIcon.init.
        out.writeInt(icon != null ? icon.ordinal() : -1);
        out.writeInt(position);
        // Every boolean is written as 1 or 0 and read back as true only when it equals 1.
        out.writeInt(isGroup ? 1 : 0);
        out.writeInt(isNationalRail ? 1 : 0);
        out.writeInt(defaultOrigin ? 1 : 0);
        out.writeInt(defaultDestination ? 1 : 0);
        out.writeInt(defaultVia ? 1 : 0);
        out.writeInt(seasonOrigin ? 1 : 0);
        out.writeInt(seasonDestination ? 1 : 0);
        out.writeInt(seasonVia ? 1 : 0);
        // The layout has 21 values; each must keep its place, since the Parcel constructor reads
        // strictly by position.
        out.writeInt(smartcardOrigin ? 1 : 0);

        out.writeInt(smartcardDestination ? 1 : 0);
        out.writeInt(smartcardVia ? 1 : 0);
    }

    public static final Creator<Station> CREATOR = new Creator<Station>() {
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        public Station[] newArray(int size) {
            return new Station[size];
        }
    };


    /**
     * Rebuilds a Station in the exact order writeToParcel uses, including icon and position, which
     * fromCursor never fills, so a copy keeps every field.
     */
    public Station(Parcel in) {
        nlc = in.readString();
        crs = in.readString();
        address = in.readString();
        // The facilities list comes back as a new ArrayList rather than the fixed-size list built
        // from the cursor.
        detailedFacilities = in.createStringArrayList();
        name = in.readString();
        alias = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        icon = StationIcon.init(in.readInt());
        position = in.readInt();
        isGroup = in.readInt() == 1;
        isNationalRail = in.readInt() == 1;
        defaultOrigin = in.readInt() == 1;
        defaultDestination = in.readInt() == 1;
        defaultVia = in.readInt() == 1;
        seasonOrigin = in.readInt() == 1;
        seasonDestination = in.readInt() == 1;
        seasonVia = in.readInt() == 1;
        smartcardOrigin = in.readInt() == 1;
        smartcardDestination = in.readInt() == 1;
        smartcardVia = in.readInt() == 1;
    }
}
