/*
 * Holds one email, phone and web value. Serializable lets it travel in bundles.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import java.io.Serializable;

public class ContactUsValues implements Serializable {
    public String email;
    public String phone;
    public String web;

    public ContactUsValues(final String email, final String phone, final String web) {
        this.email = email;
        this.phone = phone;
        this.web = web;
    }

    /**
     * Returns the field that matches the type, for example PHONE returns phone. The value may be
     * null. The default branch throws only for a type with no case here.
     */
    public String valueFor(final ContactUsType type) {
        String ret;

        switch (type) {
            case EMAIL:
                ret = email;
                break;
            case PHONE:
                ret = phone;
                break;
            case WEB:
                ret = web;
                break;
            default:
                throw new IllegalArgumentException("Unsupported type: " + type);
        }

        return ret;
    }
}
