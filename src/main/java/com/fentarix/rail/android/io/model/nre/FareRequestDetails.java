/*
 * Describes what fares to ask for: the adult count, the child count and a fare class. Its setters
 * return the object so the values can be chained, and it crosses a parcel as two ints followed by
 * the serialized class.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class FareRequestDetails implements Parcelable {

	private int adultCount;
	private int childCount;
	private FareClass fareClass;

	public FareRequestDetails() {
	}

	public int getAdultCount() {
		return adultCount;
	}

	public int getChildCount() {
		return childCount;
	}

	public FareClass getFareClass() {
		return fareClass;
	}

	/**
	 * Returns this for chaining, e.g. new
	 * FareRequestDetails().setAdultCount(2).setChildCount(1).setFareClass(FareClass.STANDARD).
	 */
	public FareRequestDetails setAdultCount( int adultCount ) {
		this.adultCount = adultCount;
		return this;
	}

	public FareRequestDetails setChildCount( int childCount ) {
		this.childCount = childCount;
		return this;
	}

	public FareRequestDetails setFareClass( FareClass fareClass ) {
		this.fareClass = fareClass;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		dest.writeInt( adultCount );
		dest.writeInt( childCount );
		dest.writeSerializable( fareClass );
	}

	public static final Parcelable.Creator<FareRequestDetails> CREATOR = new Parcelable.Creator<FareRequestDetails>() {
		@Override
		public FareRequestDetails createFromParcel( Parcel in ) {
			return new FareRequestDetails( in );
		}

		@Override
		public FareRequestDetails[] newArray( int size ) {
			return new FareRequestDetails[size];
		}
	};

	/**
	 * Reads in write order. The counts default to 0 and fareClass comes back null if it was never
	 * set.
	 */
	private FareRequestDetails( Parcel in ) {
		adultCount = in.readInt();
		childCount = in.readInt();
		fareClass = (FareClass)in.readSerializable();
	}

}
