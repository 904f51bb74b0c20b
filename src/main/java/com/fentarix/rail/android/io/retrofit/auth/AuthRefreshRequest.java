/*
 * JSON body for a token refresh. It holds the refresh token, and grant_type is always the fixed
 * value refresh_token.
 */
package com.fentarix.rail.android.io.retrofit.auth;

import com.google.gson.annotations.SerializedName;

public class AuthRefreshRequest {

    @SerializedName("grant_type")
    private String grantType = "refresh_token";

    public final String refreshToken;

    public AuthRefreshRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
