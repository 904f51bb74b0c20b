/*
 * Checks that PayPalResponseListener turns a created nonce into a javascript: URL loaded into the
 * WebView. The URL calls OTRL.payments.<callback> with null and a JSON object holding the nonce,
 * device data and shipping address.
 */
package com.fentarix.rail.android.io.paypal;

import com.fentarix.rail.android.FreshApp;
import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PostalAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PayPalResponseListenerTest {
    @After
    public void forgetTheApp() {
        FreshApp.reset();
    }


    @Test
    public void paymentIsHandedToThePageWithTheShippingAddressEscaped() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        PayPalAccountNonce nonce = new PayPalAccountNonce();
        nonce.nonce = "nonce-1";
        nonce.shippingAddress = new PostalAddress();
        // The quotes and newline in these fields test the escaping of JSON string values.
        nonce.shippingAddress.recipientName = "Ann \"A\" Lee";
        nonce.shippingAddress.streetAddress = "1 High St\nFlat 2";
        nonce.shippingAddress.postalCode = "BN1 3XP";

        // "done" becomes the name of the called function. The first argument can be null on this
        // path.
        new PayPalResponseListener(null, webView, "done").onPaymentMethodNonceCreated(nonce);

        // The name's quotes arrive in JavaScript as \" and the newline as the two characters \n.
        // Address fields left unset appear as empty strings.
        assertEquals("javascript:OTRL.payments.done(null, {\"nonce\": \"nonce-1\", \"deviceData\": {}, "
                        + "\"shippingAddress\": {\"recipientName\": \"Ann \\\"A\\\" Lee\", "
                        + "\"streetAddress\": \"1 High St\\nFlat 2\", \"locality\": \"\", \"region\": \"\", "
                        + "\"postalCode\": \"BN1 3XP\", \"countryCodeAlpha2\": \"\"} })",
                Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}
