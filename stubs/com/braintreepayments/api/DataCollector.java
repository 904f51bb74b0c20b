package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeResponseListener;

/**
 * Stand-in for Braintree's DataCollector (a payment service, not rebuilt): collects no device
 * data and answers an empty JSON object.
 */
public class DataCollector {

    public static void collectDeviceData(BraintreeFragment fragment, BraintreeResponseListener<String> listener) {
        listener.onResponse("{}");
    }
}
