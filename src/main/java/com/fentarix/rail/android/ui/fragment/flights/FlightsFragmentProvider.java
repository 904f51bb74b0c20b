/*
 * Exposes two BaseSearchFlightsFragment instances, one for flights and one for search.
 */
package com.fentarix.rail.android.ui.fragment.flights;

public interface FlightsFragmentProvider {
    BaseSearchFlightsFragment getFlightsFragment();
    BaseSearchFlightsFragment getSearchFragment();
}
