package com.braintreepayments.api;

import com.braintreepayments.api.models.PayPalRequest;

/**
 * Stand-in for the Braintree PayPal flow (a payment service, not rebuilt): no PayPal checkout
 * can be reached, so every payment request ends as cancelled, unpaid.
 */
public class PayPal {

    public static final int PAYPAL_REQUEST_CODE = 13591;

    public static void requestOneTimePayment(BraintreeFragment fragment, PayPalRequest request) {
        fragment.postCancelCallback(PAYPAL_REQUEST_CODE);
    }
}
