package com.braintreepayments.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Braintree payment SDK's BraintreeFragment (a payment service, not rebuilt):
 * holds the client authorization and the listeners that the stand-in's PayPal flow answers.
 * No payment is ever made.
 */
public class BraintreeFragment {

    public final Activity activity;
    public final String authorization;
    public final List<BraintreeListener> listeners = new ArrayList<>();

    private BraintreeFragment(Activity activity, String authorization) {
        this.activity = activity;
        this.authorization = authorization;
    }

    public static BraintreeFragment newInstance(Activity activity, String authorization) throws InvalidArgumentException {
        if (activity == null) {
            throw new InvalidArgumentException("Activity is null");
        }
        if (TextUtils.isEmpty(authorization)) {
            throw new InvalidArgumentException("Tokenization Key or client token was invalid.");
        }
        return new BraintreeFragment(activity, authorization);
    }

    public void addListener(BraintreeListener listener) {
        listeners.add(listener);
    }

    /**
     * Tells the cancel listeners that the flow started with this request code ended unpaid. As
     * with a real checkout, the answer comes later on the main thread, so a listener added right
     * after the request still hears it.
     */
    public void postCancelCallback(final int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BraintreeListener listener : listeners) {
                    if (listener instanceof BraintreeCancelListener) {
                        ((BraintreeCancelListener) listener).onCancel(requestCode);
                    }
                }
            }
        });
    }
}
