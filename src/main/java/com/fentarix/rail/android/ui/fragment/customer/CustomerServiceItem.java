/*
 * Holds the string resource id shown for a customer service entry.
 */
package com.fentarix.rail.android.ui.fragment.customer;

public class CustomerServiceItem {

    public int textRes;

    public CustomerServiceItem(int textRes) {
        this.textRes = textRes;
    }

    public int getTextRes() {
        return textRes;
    }
}
