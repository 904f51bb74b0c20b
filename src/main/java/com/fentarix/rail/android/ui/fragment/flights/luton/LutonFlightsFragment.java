/*
 * Luton flights screen. It gives the base screen its title and two Luton search screens: arrivals
 * from getFlightsFragment and departures from getSearchFragment.
 */
package com.fentarix.rail.android.ui.fragment.flights.luton;

import com.fentarix.rail.android.io.model.flight.FlightDirection;
import com.fentarix.rail.android.ui.fragment.flights.BaseFlightsFragment;
import com.fentarix.rail.android.ui.fragment.flights.BaseSearchFlightsFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public class LutonFlightsFragment extends BaseFlightsFragment {
    public static LutonFlightsFragment newInstance() {
        // No arguments are needed, because the child screens carry their own direction.
        return new LutonFlightsFragment();
    }

    @Override
    public BaseSearchFlightsFragment getFlightsFragment() {
        // A fresh fragment is built on each call.
        return LutonSearchFlightsFragment.newInstance(FlightDirection.ARRIVAL);
    }

    @Override
    public BaseSearchFlightsFragment getSearchFragment() {
        return LutonSearchFlightsFragment.newInstance(FlightDirection.DEPARTURE);
    }

    @Override
    public int getTitleResId() {
        return R.string.menu_luton_flights;
    }
}
