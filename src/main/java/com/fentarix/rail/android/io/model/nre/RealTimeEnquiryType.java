/*
 * Names the two kinds of real-time enquiry, STANDARD and CHECK_ALTERNATIVES, with no data or
 * methods attached.
 */
package com.fentarix.rail.android.io.model.nre;

public enum RealTimeEnquiryType {
    STANDARD,
    CHECK_ALTERNATIVES
}
