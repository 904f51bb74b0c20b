package com.fentarix.rail.android.util.flexi;

import android.util.Base64;

import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.retrofit.smartcard.FlexRequest;
import com.fentarix.rail.android.io.retrofit.smartcard.SmartcardEndpoint;
import com.google.gson.Gson;
import com.ixmeto.rtd.enabler.types.itso.Product;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type22;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import retrofit.Callback;

/**
 * Sends the activation of a flexi pass (a flexi season product, Type22) on the smartcard last
 * read. The request is signed: the x-signature header is the HMAC-SHA256 of the x-timestamp value
 * followed by the JSON body, in Base64.
 */
public class HMAC_util {

    public static final String BRAND_ID = "YOUR_BRAND_ID";
    public static final String HMAC_SECRET = "YOUR_HMAC_SECRET";
    public static final String ALGORITHM = "HmacSHA256";

    public void activate(Product product, SmartcardEndpoint endpoint, Callback<Object> callback) {
        // Any product that is not a Type22 throws ClassCastException here.
        Type22 flexi = (Type22) product;
        FlexRequest request = new FlexRequest();
        request.setIsrn(PrefsHelperFactory.getInstance().getIsrn());
        // the product's retailer and its place in the card's directory name the product
        request.setOid(String.valueOf(flexi.getProductRetailer()));
        request.setProductIdentifier(String.valueOf(flexi.getDirEntry().getIndex()));

        // Whole seconds. The same string is both signed and sent as x-timestamp.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        // The signature covers this Gson serialisation of request. A body that differs in any byte
        // will not match it.
        String signature = sign(timestamp + new Gson().toJson(request));
        endpoint.activatflexiticket(BRAND_ID, timestamp, signature, request, callback);
    }

    public static String sign(String message) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            // Key and message are both encoded as UTF-8.
            mac.init(new SecretKeySpec(HMAC_SECRET.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            byte[] digest = mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line, as a header value needs.
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked, so callers of sign need not handle it.
            throw new IllegalStateException(e);
        }
    }
}
