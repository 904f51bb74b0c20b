package com.braintreepayments.api.models;

/**
 * Stand-in for Braintree's PaymentMethodNonce: the one-time token of a payment method.
 */
public class PaymentMethodNonce {

    public String nonce;

    public String getNonce() {
        return nonce;
    }
}
