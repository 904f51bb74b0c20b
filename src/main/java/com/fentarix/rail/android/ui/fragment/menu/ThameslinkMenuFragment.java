package com.fentarix.rail.android.ui.fragment.menu;

import com.fentarix.rail.android.ui.fragment.flights.gatwick.GatwickFlightsFragment;
import com.fentarix.rail.android.ui.fragment.flights.luton.LutonFlightsFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public class ThameslinkMenuFragment extends AbsMenuFragment {

    public static ThameslinkMenuFragment create() {
        return new ThameslinkMenuFragment();
    }

    @Override
    public void onCustomMenuItem(MenuItem menuItem) {
        // Matches by displayed title. Titles that match neither string do nothing.
        if (menuItem.title.equals(getString(R.string.menu_gatwick_flights))) {
            GatwickFlightsFragment fragment = GatwickFlightsFragment.newInstance();
            showFragment(fragment, null);
        } else if (menuItem.title.equals(getString(R.string.menu_luton_flights))) {
            LutonFlightsFragment fragment = LutonFlightsFragment.newInstance();
            showFragment(fragment, null);
        }
    }
}
