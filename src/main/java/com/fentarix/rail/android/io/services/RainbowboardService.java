/*
 * Retrofit interface that fetches a Rainbowboard; the toc value forms the whole request path.
 */
package com.fentarix.rail.android.io.services;

import com.fentarix.rail.android.io.model.nexusalpha.Rainbowboard;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface RainbowboardService {

    @GET("/{toc}")
    Observable<Rainbowboard> getRoutes(@Path("toc") String toc);
}
