package com.fentarix.rail.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.ui.fragment.welcome.WelcomePagerFragment;
import com.fentarix.rail.android.ui.fragment.welcome.WelcomePreFetchFragment;
import com.fentarix.rail.android.ui.fragment.welcome.WelcomeStartFragment;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * First-run screens: the start page, the optional tour, then the pre-fetch page that opens the
 * home screen.
 */
public class WelcomeActivity extends BaseActivity implements WalkthroughListener {

    /**
     * Opens the home screen and closes the welcome activity.
     */
    public static void launchHome(Activity activity) {
        // Finishing keeps the welcome activity out of the back stack behind the home screen.
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so R.id.content already exists when the base class's onCreate
        // runs.
        setContentView(R.layout.activity_welcome);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void addInitialFragments(Bundle savedInstanceState, FragmentTransaction fragmentTransaction) {
        // On re-creation the fragment manager restores the shown page itself.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.content, WelcomeStartFragment.newInstance());
        }
    }

    @Override
    public void onGetStartedClicked() {
        // Marked finished now, so the next start goes straight to the home screen.
        PrefsHelperFactory.getInstance().setWelcomeScreenFinished(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, WelcomePreFetchFragment.newInstance())
                .commit();
    }

    @Override
    public void onTourClicked() {
        // Added to the back stack, so back from the tour returns to the start page instead of
        // closing the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, WelcomePagerFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }
}
