/*
 * Retrofit 1 request interceptor that adds the x-access-token header, with a fixed literal value,
 * to every request.
 */
package com.fentarix.rail.android.io.retrofit.interceptors;

import retrofit.RequestInterceptor;

public class AuthorizationInterceptor implements RequestInterceptor {
    @Override
    public void intercept(RequestInterceptor.RequestFacade request) {
        request.addHeader("x-access-token", "YOUR_ACCESS_TOKEN");
    }
}
