/*
 * Two boolean smartcard flags for a customer, made Parcelable by writing each flag as an int.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing a customer in the order submit request
 *
 */

public class Customer implements Parcelable {

	public static final Creator<Customer> CREATOR = new Creator<Customer>() {
		@Override
		public Customer createFromParcel(final Parcel source) {
			return new Customer(source);
		}

		@Override
		public Customer[] newArray(final int size) {
			return new Customer[size];
		}
	};

	private boolean hasSmartcard;

	private boolean smartcardRegistered;

	/**
	 * Both flags start false.
	 */
	public Customer() {
	}

	public boolean hasSmartcard() {
		return hasSmartcard;
	}

	public boolean isSmartcardRegistered() {
		return smartcardRegistered;
	}

	public void setHasSmartcard(final boolean hasSmartcard) {
		this.hasSmartcard = hasSmartcard;
	}

	public void setSmartcardRegistered(final boolean smartcardRegistered) {
		this.smartcardRegistered = smartcardRegistered;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Each flag is stored as 1 for true and 0 for false, with hasSmartcard first.
		dest.writeInt(this.hasSmartcard ? 1 : 0);
		dest.writeInt(this.smartcardRegistered ? 1 : 0);
	}

	/**
	 * Reads the two ints in writing order; only the value 1 becomes true, so any other int, such
	 * as 2, reads as false.
	 */
	public Customer(final Parcel in) {
		this.hasSmartcard = in.readInt() == 1;
		this.smartcardRegistered = in.readInt() == 1;
	}
}
