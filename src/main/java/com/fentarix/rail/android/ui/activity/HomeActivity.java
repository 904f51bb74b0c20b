package com.fentarix.rail.android.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.fentarix.rail.android.ui.fragment.dashboard.DashboardFragment;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * The main screen: the menu in the drawer and the screens the menu opens in the content frame.
 */
public class HomeActivity extends BaseSlidingActivity {

    /**
     * State a screen leaves with the activity to find again when it is rebuilt without its own
     * saved state.
     */
    public Bundle savedBundle;

    @Override
    public void addInitialFragments(Bundle savedInstanceState, FragmentTransaction fragmentTransaction) {
        super.addInitialFragments(savedInstanceState, fragmentTransaction);
        // The dashboard is the root, outside the back stack, so popping to root shows it again.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.content, DashboardFragment.newInstance(), DashboardFragment.TAG);
        }
    }

    public Bundle getSavedBundle() {
        return savedBundle;
    }

    public void setSavedBundle(Bundle savedBundle) {
        this.savedBundle = savedBundle;
    }
}
