package com.braintreepayments.api.interfaces;

/**
 * Stand-in for Braintree's error callback.
 */
public interface BraintreeErrorListener extends BraintreeListener {

    void onError(Exception error);
}
