/*
 * Holds a customer's name, id, title, device string and tokens so they can be passed between
 * Android components as a Parcelable. The token getters do not return fields of this class; both
 * read from the nested AccessToken object. writeToParcel and the Parcel constructor must list the
 * fields in the same order, since a Parcel is read back by position.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Class to store a customer's details which are contained in a cookie.
 *
 */

public class CookieCustomer implements Parcelable {

	public static final Creator<CookieCustomer> CREATOR = new Creator<CookieCustomer>() {
		@Override
		public CookieCustomer createFromParcel(final Parcel source) {
			return new CookieCustomer(source);
		}

		@Override
		public CookieCustomer[] newArray(final int size) {
			return new CookieCustomer[size];
		}
	};

	/**
	 * Gson fills this field from the JSON key firstNames rather than firstName.
	 */
	@SerializedName("firstNames")
	private String firstName;

	private String surname;

	private int id;

	private String title;

	private AccessToken accessToken;

	private String refreshToken;

	private String customerDevice;

	public CookieCustomer() {
	}

	/**
	 * Needs accessToken to be set: with a null accessToken this dereference throws
	 * NullPointerException.
	 */
	public String getAccessToken() {
		return accessToken.getAccessToken();
	}

	public String getCustomerDevice() {
		return customerDevice;
	}

	public String getFirstName() {
		return firstName;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns the refresh token held by the AccessToken object, so it has the same non-null
	 * precondition as getAccessToken.
	 */
	public String getRefreshToken() {
		return accessToken.getRefreshToken();
	}

	public String getSurname() {
		return surname;
	}

	public String getTitle() {
		return title;
	}

	public void setAccessToken(final AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void setCustomerDevice(final String customerDevice) {
		this.customerDevice = customerDevice;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public void setRefreshToken(final String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setSurname(final String surname) {
		this.surname = surname;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeString(this.firstName);
		dest.writeString(this.surname);

		// Written as a nested Parcelable, which records its class so the reader can find
		// AccessToken's creator; a null accessToken is written as null.
		dest.writeParcelable(this.accessToken, flags);

		dest.writeString(this.refreshToken);
		dest.writeString(this.customerDevice);
	}

	public CookieCustomer(final Parcel in) {
		this.id = in.readInt();
		this.title = in.readString();
		this.firstName = in.readString();
		this.surname = in.readString();

		// Uses AccessToken's class loader to resolve the nested object written at this same
		// position by writeToParcel.
		this.accessToken = in.readParcelable(AccessToken.class.getClassLoader());

		this.refreshToken = in.readString();
		this.customerDevice = in.readString();
	}
}
