package com.braintreepayments.api.interfaces;

/**
 * Stand-in for Braintree's generic response callback.
 */
public interface BraintreeResponseListener<T> {

    void onResponse(T response);
}
