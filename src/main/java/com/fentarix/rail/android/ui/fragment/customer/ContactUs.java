/*
 * Fills a container view with contact entries.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.view.ViewGroup;

public interface ContactUs {

    void populate(ViewGroup container);
}
