/*
 * A section entry holding only a name, which it both parcels and sorts by.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class SectionItemImpl implements SectionItem, Parcelable {
	private String name;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(name);
	}

	/**
	 * Always true, marking this type as a section entry.
	 */
	@Override
	public boolean isSection() {
		return true;
	}

    /**
     * Orders by String.compareTo on the names, which compares character values, so "B" sorts
     * before "a"; a null name on either side throws NullPointerException.
     */
    @Override
    public int compareTo(SectionItem sectionItem) {
        return getName().compareTo(sectionItem.getName());
    }

    /**
	 * @param name The name of the section.
	 */
	public SectionItemImpl(final String name) {
		this.name = name;

	}

	/**
	 * Required constructor.
	 *
	 * @param src The parcel to read the section name from.
	 */
	public SectionItemImpl(final Parcel src) {
		name = src.readString();
	}

	/**
	 * Rebuilds an instance from the single string written by writeToParcel.
	 */
	public static final Creator<SectionItemImpl> CREATOR = new Creator<SectionItemImpl>() {
		@Override
		public SectionItemImpl createFromParcel(final Parcel source) {
			return new SectionItemImpl(source);
		}

		@Override
		public SectionItemImpl[] newArray(final int size) {
			return new SectionItemImpl[size];
		}
	};
}
