/*
 * Row item contract: an integer view type plus the identity and content checks used for diffing.
 */
package com.fentarix.rail.android.ui.fragment.flights.adapter;

public interface FlightViewType {
    int getViewType();
    boolean isSameItem(FlightViewType item);
    boolean isSameContent(FlightViewType item);
}
