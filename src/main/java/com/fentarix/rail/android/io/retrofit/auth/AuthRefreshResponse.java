/*
 * Empty reply type for the token refresh call, so Gson drops every field of the reply.
 */
package com.fentarix.rail.android.io.retrofit.auth;

public class AuthRefreshResponse {
}
