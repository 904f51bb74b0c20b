/*
 * Adds the x-access-token header through the parent interceptor first, then adds x-customer-token
 * from the token stored in preferences.
 */
package com.fentarix.rail.android.io.retrofit.interceptors;

import com.fentarix.rail.android.app.PrefsHelperFactory;

import retrofit.RequestInterceptor;

public class AuthenticationInterceptor extends AuthorizationInterceptor {
    @Override
    public void intercept(RequestInterceptor.RequestFacade request) {
        super.intercept(request);
        request.addHeader("x-customer-token", PrefsHelperFactory.getInstance().getCustomerToken());
    }
}
