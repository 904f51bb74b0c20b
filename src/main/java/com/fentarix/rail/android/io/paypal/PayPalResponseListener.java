/*
 * Receives the results of a Braintree payment flow and hands a successful nonce back to JavaScript
 * running in a WebView. When a nonce is created, it collects device data and builds an object
 * literal string holding the nonce, the device data and, for PayPal account nonces, the shipping
 * address. It then calls OTRL.payments.<callbackName> through a javascript: URL. Cancellation and
 * errors are only logged, and no script runs for them.
 */
package com.fentarix.rail.android.io.paypal;

import android.webkit.WebView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.PostalAddress;
import com.fentarix.rail.android.util.QLog;

public class PayPalResponseListener implements PaymentMethodNonceCreatedListener, BraintreeCancelListener, BraintreeErrorListener {

    public BraintreeFragment fragment;
    public WebView webView;
    public String callbackName;

    public PayPalResponseListener(BraintreeFragment fragment, WebView webView, String callbackName) {
        this.fragment = fragment;
        this.webView = webView;
        this.callbackName = callbackName;
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        final String[] deviceData = new String[1];
        // The lambda writes into a one-element array because a lambda can capture only effectively
        // final locals; the array reference is final while its slot can change.
        DataCollector.collectDeviceData(fragment, (data) -> deviceData[0] = data);

        // Nonces that are not PayPal account nonces send the JSON string "none" as the shipping
        // address.
        String shippingAddress = "\"none\"";
        if (paymentMethodNonce instanceof PayPalAccountNonce) {
            PostalAddress postalAddress = ((PayPalAccountNonce) paymentMethodNonce).getShippingAddress();
            // Each part is quoted in the template and passed through nullToEmpty, so a null part
            // becomes "".
            shippingAddress = String.format("{" +
                     "\"recipientName\": \"%s\", " +
                     "\"streetAddress\": \"%s\", " +
                     "\"locality\": \"%s\", " +
                     "\"region\": \"%s\", " +
                     "\"postalCode\": \"%s\", " +
                     "\"countryCodeAlpha2\": \"%s\"" +
                     "}",
                    nullToEmpty(postalAddress.getRecipientName()),
                    nullToEmpty(postalAddress.getStreetAddress()),
                    nullToEmpty(postalAddress.getLocality()),
                    nullToEmpty(postalAddress.getRegion()),
                    nullToEmpty(postalAddress.getPostalCode()),
                    nullToEmpty(postalAddress.getCountryCodeAlpha2())
            );
        }


        // deviceData is inserted without surrounding quotes, so the collector's string is placed
        // as raw JSON text rather than as a string value.
        String data = "{\"nonce\": \"" + paymentMethodNonce.getNonce() +
                "\", \"deviceData\": " + deviceData[0] +
                ", \"shippingAddress\": " + shippingAddress +
                " }";

        // The first argument is always null and the data object is the second; for example,
        // callbackName "done" yields OTRL.payments.done(null, {...}).
        final String script = "OTRL.payments." + callbackName + "(null, " + data + ")";
        QLog.debug("Injecting JS: " + script);
        webView.loadUrl("javascript:" + script);
    }

    public final String nullToEmpty(String str) {
        // Escapes the value so it stays inside its JSON string literal
        return str != null
                ? str.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
                : "";
    }

    @Override
    public void onCancel(final int requestCode) {
        QLog.debug("User cancelled paypal: " + requestCode);
    }

    @Override
    public void onError(final Exception e) {
        QLog.error(e);
    }
}
