/*
 * Contact entries that can be listed, each pairing a label string resource with its contact type.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import com.thameslinkgreatnorthern.ontrack.R;

public enum ContactUsItem {

    EMAIL_US(R.string.customer_serv_contact_us_email, ContactUsType.EMAIL),
    PHONE_US(R.string.customer_serv_contact_us_phone, ContactUsType.PHONE);

    /**
     * String resource id for the entry's label.
     */
    public final int textres;
    public final ContactUsType type;

    ContactUsItem(int textres, ContactUsType type) {
        this.textres = textres;
        this.type = type;
    }
}
