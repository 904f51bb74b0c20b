/*
 * Concrete menu fragment that re-declares the reset and menu-item bus handlers, delegating to the
 * base class, so the event bus delivers them to this class. It also handles two flight menu titles
 * that the base class passes to its custom-item hook.
 */
package com.fentarix.rail.android.ui.fragment.menu;

import com.fentarix.rail.android.app.events.MenuItemEvent;
import com.fentarix.rail.android.app.events.MenuResetEvent;
import com.fentarix.rail.android.ui.fragment.flights.gatwick.GatwickFlightsFragment;
import com.fentarix.rail.android.ui.fragment.flights.luton.LutonFlightsFragment;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

public class ThameslinkMenuFragment extends AbsMenuFragment {

    public static ThameslinkMenuFragment create() {
        return new ThameslinkMenuFragment();
    }

    // Otto finds only the subscribers the registered class itself declares.
    @Subscribe
    @Override
    public void subscribeResetMenuToDashboard(MenuResetEvent event) {
        super.subscribeResetMenuToDashboard(event);
    }

    @Subscribe
    @Override
    public void subscribeMenuItem(MenuItemEvent event) {
        super.subscribeMenuItem(event);
    }

    @Override
    public void onCustomMenuItem(MenuItem menuItem) {
        // The matching flight fragment is pushed through showFragment like the base entries.
        // Titles matching neither flight string do nothing.
        if (menuItem.title.equals(getString(R.string.menu_gatwick_flights))) {
            GatwickFlightsFragment fragment = GatwickFlightsFragment.newInstance();
            showFragment(fragment, null);
        } else if (menuItem.title.equals(getString(R.string.menu_luton_flights))) {
            LutonFlightsFragment fragment = LutonFlightsFragment.newInstance();
            showFragment(fragment, null);
        }
    }
}
