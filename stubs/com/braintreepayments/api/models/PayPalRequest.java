package com.braintreepayments.api.models;

/**
 * Stand-in for Braintree's PayPalRequest: the amount, currency and whether a shipping address
 * is asked for.
 */
public class PayPalRequest {

    public final String amount;
    public String currencyCode;
    public boolean shippingAddressRequired;

    public PayPalRequest(String amount) {
        this.amount = amount;
    }

    public PayPalRequest currencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public PayPalRequest shippingAddressRequired(boolean shippingAddressRequired) {
        this.shippingAddressRequired = shippingAddressRequired;
        return this;
    }
}
