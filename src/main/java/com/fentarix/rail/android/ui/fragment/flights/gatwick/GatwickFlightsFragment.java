/*
 * Gatwick flights screen. It gives the base screen its title and two Gatwick search screens:
 * arrivals from getFlightsFragment and departures from getSearchFragment.
 */
package com.fentarix.rail.android.ui.fragment.flights.gatwick;

import com.fentarix.rail.android.io.model.flight.FlightDirection;
import com.fentarix.rail.android.ui.fragment.flights.BaseFlightsFragment;
import com.fentarix.rail.android.ui.fragment.flights.BaseSearchFlightsFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public class GatwickFlightsFragment extends BaseFlightsFragment {

    public static GatwickFlightsFragment newInstance() {
        return new GatwickFlightsFragment();
    }

    @Override
    public BaseSearchFlightsFragment getFlightsFragment() {
        // Each call builds a new fragment instead of returning one that was kept.
        return GatwickSearchFlightsFragment.newInstance(FlightDirection.ARRIVAL);
    }

    @Override
    public BaseSearchFlightsFragment getSearchFragment() {
        return GatwickSearchFlightsFragment.newInstance(FlightDirection.DEPARTURE);
    }

    @Override
    public int getTitleResId() {
        return R.string.menu_gatwick_flights;
    }
}
