package com.fentarix.rail.android.ui.activity;

/**
 * Host of the welcome screens: told when the user starts the app or asks for the tour.
 */
public interface WalkthroughListener {

    /**
     * WelcomeActivity marks the welcome screens finished here and shows the pre-fetch page.
     */
    void onGetStartedClicked();

    /**
     * WelcomeActivity opens the tour here on the back stack.
     */
    void onTourClicked();
}
