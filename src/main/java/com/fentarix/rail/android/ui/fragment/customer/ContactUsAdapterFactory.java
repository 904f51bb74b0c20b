/*
 * Gives fragments a ContactUs implementation, currently always a ContactUsAdapter.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.ui.fragment.customer.adapter.ContactUsAdapter;

/**
 * Callers depend only on the ContactUs interface, so the adapter can be swapped here alone.
 */
public class ContactUsAdapterFactory {

    public static ContactUs create(final Fragment fragment) {
        return new ContactUsAdapter(fragment);
    }
}
