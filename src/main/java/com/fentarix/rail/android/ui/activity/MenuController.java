package com.fentarix.rail.android.ui.activity;

/**
 * Controls the activity's side menu.
 */
public interface MenuController {

    /**
     * Closes the menu when it is open.
     */
    void invalidateMenu();
}
