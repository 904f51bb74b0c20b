/*
 * Kinds of contact channel, used to pick a value from ContactUsValues.
 */
package com.fentarix.rail.android.ui.fragment.customer;

public enum ContactUsType {
    EMAIL, PHONE, WEB
}
