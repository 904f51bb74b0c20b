/*
 * Order lookups in Retrofit 1. Each path has a Callback form that runs asynchronously and a form
 * with a return type that blocks. The customer order list always asks for at most 100 orders.
 */
package com.fentarix.rail.android.io.retrofit.orders;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface OrderEndpoint {

    @GET("/orders/{id}")
    void getOrder(@Path("id") String orderId, Callback<OrderResponse> callback);

    @GET("/orders/{id}")
    OrderResponse getOrder(@Path("id") String orderId);

    @GET("/customers/{cid}/orders?limit=100")
    void getOrders(@Path("cid") String customerId, Callback<OrderResponse> callback);

    @GET("/customers/{cid}/orders?limit=100")
    OrderResponse getOrders(@Path("cid") String customerId);

}
