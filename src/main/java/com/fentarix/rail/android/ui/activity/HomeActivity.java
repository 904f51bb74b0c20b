package com.fentarix.rail.android.ui.activity;

import android.os.Bundle;

/**
 * The main screen: the menu in the drawer and the screens the menu opens in the content frame.
 */
public class HomeActivity extends BaseSlidingActivity {

    /**
     * State a screen leaves with the activity to find again when it is rebuilt without its own
     * saved state.
     */
    public Bundle savedBundle;

    public Bundle getSavedBundle() {
        return savedBundle;
    }

    public void setSavedBundle(Bundle savedBundle) {
        this.savedBundle = savedBundle;
    }
}
