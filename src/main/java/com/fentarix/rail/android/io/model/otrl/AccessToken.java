/*
 * Holds a customer's access and refresh tokens and carries them between Android components as a
 * Parcelable. writeToParcel writes the two strings in a fixed order, and CREATOR rebuilds an
 * instance through the private Parcel constructor, which reads them back in that same order.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The customer's session tokens, as the retailer's login cookie holds them.
 */
public class AccessToken implements Parcelable {
    private String accessToken;
    private String refreshToken;

    public AccessToken() {

    }

    public String getAccessToken() {
        return accessToken;
    }
    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(accessToken);
        out.writeString(refreshToken);
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken(in);
        }

        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes, access token then refresh token; changing either
     * side alone would swap the two values.
     */
    private AccessToken(Parcel in) {
        accessToken = in.readString();
        refreshToken = in.readString();
    }
}
