package com.braintreepayments.api.interfaces;

/**
 * Stand-in for Braintree's listener marker type, which BraintreeFragment.addListener takes.
 */
public interface BraintreeListener {
}
