package com.braintreepayments.api.interfaces;

/**
 * Stand-in for Braintree's cancel callback: the flow with this request code ended unpaid.
 */
public interface BraintreeCancelListener extends BraintreeListener {

    void onCancel(int requestCode);
}
