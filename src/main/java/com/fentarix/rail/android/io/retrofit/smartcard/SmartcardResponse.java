/*
 * Gson maps the JSON key result onto a Smartcard, which getSmartcard returns; it is null when the
 * reply has no result.
 */
package com.fentarix.rail.android.io.retrofit.smartcard;

import com.fentarix.rail.android.io.model.otrl.Smartcard;
import com.google.gson.annotations.SerializedName;

public class SmartcardResponse {

    @SerializedName("result")
    private Smartcard smartcard;

    /**
     * Get {@link Smartcard}
     *
     * @return smartcard object
     */
    public Smartcard getSmartcard() {
        return smartcard;
    }

}
