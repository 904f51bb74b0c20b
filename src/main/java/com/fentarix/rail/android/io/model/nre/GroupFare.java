/*
 * Holds a group fare's price and ticket count, parcelled as two ints.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupFare implements Parcelable {

	private int price;
	private int noOfTickets;

	public GroupFare() {
	}

	public int getNoOfTickets() {
		return noOfTickets;
	}

	public int getPrice() {
		return price;
	}

	public void setNoOfTickets( int noOfTickets ) {
		this.noOfTickets = noOfTickets;
	}

	public void setPrice( int price ) {
		this.price = price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		dest.writeInt( price );
		dest.writeInt( noOfTickets );
	}

	public static final Parcelable.Creator<GroupFare> CREATOR = new Parcelable.Creator<GroupFare>() {
		@Override
		public GroupFare createFromParcel( Parcel in ) {
			return new GroupFare( in );
		}

		@Override
		public GroupFare[] newArray( int size ) {
			return new GroupFare[size];
		}
	};

	/**
	 * Must read price before noOfTickets, matching writeToParcel. Swapping the order on one side
	 * would exchange the two values silently, since both are ints.
	 */
	private GroupFare( Parcel in ) {
		price = in.readInt();
		noOfTickets = in.readInt();
	}

}
