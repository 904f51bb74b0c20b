package com.braintreepayments.api.models;

/**
 * Stand-in for Braintree's PayPalAccountNonce: a PayPal payment nonce with its shipping address.
 */
public class PayPalAccountNonce extends PaymentMethodNonce {

    public PostalAddress shippingAddress;

    public PostalAddress getShippingAddress() {
        return shippingAddress;
    }
}
