/*
 * Carries two int values, text and icon, through an Android Parcel, writing and reading them as
 * two ints in that order.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

public class BottomSheet implements Parcelable {

	@SuppressWarnings("unused")
	public static final Creator<BottomSheet> CREATOR = new Creator<BottomSheet>() {

		@Override
		public BottomSheet createFromParcel(final Parcel source) {
			return new BottomSheet(source);
		}

		@Override
		public BottomSheet[] newArray(final int size) {
			return new BottomSheet[size];
		}
	};
	private int text;
	private int icon;

	/**
	 * Leaves text and icon at 0 until the setters are called.
	 */
	public BottomSheet() {

	}
	/**
	 * Reads text before icon, the same order writeToParcel writes them; swapping either side would
	 * exchange the two values.
	 */
	public BottomSheet(final Parcel source) {
		this.text = source.readInt();
		this.icon = source.readInt();
	}

	public int getIcon() {
		return icon;
	}

	public int getText() {
		return text;
	}

	public void setIcon(final int icon) {
		this.icon = icon;
	}

	public void setText(final int text) {
		this.text = text;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(this.text);
		dest.writeInt(this.icon);
	}
}
