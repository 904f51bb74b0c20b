/*
 * Holds a station code and a group code for one location, and the station code takes precedence
 * when both are set. It is parcelable, and copy builds a separate instance by writing itself to a
 * temporary parcel and reading it back.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CrsCode implements Parcelable, Cloneable {

    private String groupCrs;
    private String stationCrs;

	public  static final  Creator<CrsCode> CREATOR = new Creator<CrsCode>() {
		@Override
		public CrsCode createFromParcel(Parcel source) {
			return new CrsCode(source);
		}

		@Override
		public CrsCode[] newArray(int size) {
			return new CrsCode[size];
		}
	};

    public CrsCode() {
    }

    public CrsCode copy()
	{
		// Obtains a pooled parcel and rewinds it after writing so the read starts at the
		// beginning. The finally block recycles the parcel even if reading throws.
		final Parcel p = Parcel.obtain();
		writeToParcel(p, 0);
		p.setDataPosition(0);
		try
		{
			return CREATOR.createFromParcel(p);
		}
		finally
		{
			p.recycle();
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final CrsCode that = (CrsCode) o;

		if (groupCrs != null ? !groupCrs.equals(that.groupCrs) : that.groupCrs != null) return false;
		return stationCrs != null ? stationCrs.equals(that.stationCrs) : that.stationCrs == null;
	}

	public String getCrsCode() {
        // Falls back to the group code when the station code is null or empty. With no station
        // code and a group code set, it returns the group code.
        return TextUtils.isEmpty(stationCrs) ? groupCrs : stationCrs;
    }

    public String getGroupCrs() {
        return groupCrs;
    }

	public String getStationCrs()
	{
		return stationCrs;
	}

	@Override
	public int hashCode()
	{
		int result = stationCrs != null ? stationCrs.hashCode() : 0;
		result = 31 * result + (groupCrs != null ? groupCrs.hashCode() : 0);
		return result;
	}

	public boolean isEmpty()
	{
		// True only when both codes are null or empty.
		return TextUtils.isEmpty(stationCrs) && TextUtils.isEmpty(groupCrs);
	}

    public CrsCode setGroupCrs(String nodeValue) {
        this.groupCrs = nodeValue;
        return this;
    }

	public CrsCode setStationCrs(String nodeValue)
	{
		this.stationCrs = nodeValue;
		return this;
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The station code is written first, then the group code, which matches the read order in
        // the private constructor.
        dest.writeString(stationCrs);
        dest.writeString(groupCrs);
    }

    private CrsCode(Parcel source) {
        stationCrs = source.readString();
        groupCrs = source.readString();
    }
}
