/*
 * Describes one delivery option; Gson maps the JSON key address to addressId. It derives a
 * collection window in milliseconds from an ISO start date string and a day count. The start and
 * end times are computed lazily on first request and cached in fields where -1 means not yet
 * computed. The end getter calls the start getter, so asking for the end also fills the start.
 * Both time setters can override or reset these caches, and writeToParcel carries the cached
 * values so a rebuilt copy need not reparse.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fentarix.rail.android.util.TimeUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Class representing the response for a ticket delivery option.
 *
 */

public class Delivery implements Parcelable {

	/**
	 * One day is 86,400,000 ms; the product fits in an int and is widened to long when stored.
	 */
	private static final long DAY_MILLISECONDS = 24 * 60 * 60 * 1000;

	public static final Creator<Delivery> CREATOR = new Creator<Delivery>() {
		@Override
		public Delivery createFromParcel(final Parcel source) {
			return new Delivery(source);
		}

		@Override
		public Delivery[] newArray(final int size) {
			return new Delivery[size];
		}
	};

	private String name;

	private String fulfilmentMethod;

	private int price;

	private String collectionLocation;

	@SerializedName("address")
	private String addressId;

	private Address addressObject;

	private String collectionStartDate;

	private int collectionWindowDays;

	/**
	 * -1 marks a millisecond value not yet computed; the getters below treat it as a cache miss.
	 */
	private long collectionStartDateInMillis = -1;

	private long collectionEndDateInMillis = -1;

	public Delivery() {
	}

	public String getAddressId() {
		return addressId;
	}

	public Address getAddressObject() {
		return addressObject;
	}

	public long getCollectionEndDateInMillis() {
		// Gives the start of the window's last day. With 3 window days the end is start + 2 ×
		// 86,400,000 = start + 172,800,000 ms, and with 1 day it equals the start. If the start is
		// still -1 because no date string is set, the sum starts from -1.
		if (collectionEndDateInMillis == -1) {
			collectionEndDateInMillis = getCollectionStartDateInMillis() + (collectionWindowDays - 1)
					* DAY_MILLISECONDS;
		}
		return collectionEndDateInMillis;
	}

	public String getCollectionLocation() {
		return collectionLocation;
	}

	public String getCollectionStartDate() {
		return collectionStartDate;
	}

	public long getCollectionStartDateInMillis() {
		// Parses only when the date string is non-empty, otherwise returns -1 without caching.
		// Once a value is cached, a later setCollectionStartDate does not change it unless
		// setCollectionStartDateInMillis first resets it to -1.
		if (collectionStartDateInMillis == -1 && !TextUtils.isEmpty(collectionStartDate)) {
			collectionStartDateInMillis = TimeUtils.parseIsoDateTime(collectionStartDate);
		}
		return collectionStartDateInMillis;
	}

	public int getCollectionWindowDays() {
		return collectionWindowDays;
	}

	public String getFulfilmentMethod() {
		return fulfilmentMethod;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public void setAddressId(final String addressId) {
		this.addressId = addressId;
	}

	public void setAddressObject(final Address addressObject) {
		this.addressObject = addressObject;
	}

	public void setCollectionEndDateInMillis(final long collectionEndDateInMillis) {
		this.collectionEndDateInMillis = collectionEndDateInMillis;
	}

	public void setCollectionLocation(final String collectionLocation) {
		this.collectionLocation = collectionLocation;
	}

	public void setCollectionStartDate(final String collectionStartDate) {
		this.collectionStartDate = collectionStartDate;
	}

	public void setCollectionStartDateInMillis(final long collectionStartDateInMillis) {
		this.collectionStartDateInMillis = collectionStartDateInMillis;
	}

	public void setCollectionWindowDays(final int collectionWindowDays) {
		this.collectionWindowDays = collectionWindowDays;
	}

	public void setFulfilmentMethod(final String fulfilmentMethod) {
		this.fulfilmentMethod = fulfilmentMethod;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setPrice(final int price) {
		this.price = price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(this.name);
		dest.writeString(this.fulfilmentMethod);
		dest.writeInt(this.price);
		dest.writeString(this.collectionLocation);
		dest.writeParcelable(this.addressObject, flags);
		dest.writeString(this.collectionStartDate);
		dest.writeInt(this.collectionWindowDays);
		// The cached millisecond values, including -1, are written so the copy keeps the same
		// cache state.
		dest.writeLong(this.collectionStartDateInMillis);
		dest.writeLong(this.collectionEndDateInMillis);
	}

	/**
	 * Reads back in writeToParcel's order; the address object is rebuilt with Address's class
	 * loader.
	 */
	public Delivery(final Parcel in) {
		this.name = in.readString();
		this.fulfilmentMethod = in.readString();
		this.price = in.readInt();
		this.collectionLocation = in.readString();
		this.addressObject = in.readParcelable(Address.class.getClassLoader());
		this.collectionStartDate = in.readString();
		this.collectionWindowDays = in.readInt();
		this.collectionStartDateInMillis = in.readLong();
		this.collectionEndDateInMillis = in.readLong();
	}

}
