/*
 * Row kinds; their ordinals serve as RecyclerView view type ids and as delegate keys.
 */
package com.fentarix.rail.android.ui.fragment.flights.adapter.flights;

public enum AdapterViewTypes {
    PINNED_FLIGHT, FLIGHT, SEPARATOR
}
