/*
 * An OkHttp interceptor that sends each request on and returns the response unchanged unless the
 * status is 401. On a 401 it builds a fresh rest adapter whose requests carry the access and
 * customer token headers. It then posts the stored refresh token to the token refresh endpoint.
 */
package com.fentarix.rail.android.io.retrofit.interceptors;

import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.retrofit.OtrlRestAdapterBuilder;
import com.fentarix.rail.android.io.retrofit.auth.AuthRefreshEndpoint;
import com.fentarix.rail.android.io.retrofit.auth.AuthRefreshRequest;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public final class SessionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Response response = chain.proceed(request);

        if (response.code() == 401) {

            AuthRefreshEndpoint endpoint = new OtrlRestAdapterBuilder()
                    .setRequestInterceptor(new AuthenticationInterceptor())
                    .build()
                    .create(AuthRefreshEndpoint.class);

            final String refresh = PrefsHelperFactory.getInstance().getRefreshToken();
            final AuthRefreshRequest req = new AuthRefreshRequest(refresh);
            // The refresh call is synchronous and blocks this interceptor's thread until it
            // returns.
            endpoint.refreshCustomerToken(req);
            throw null;
        }

        return response;
    }
}
