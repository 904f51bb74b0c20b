/*
 * Returns a new instance of the concrete menu fragment subclass.
 */
package com.fentarix.rail.android.ui.fragment.menu;

public class MenuFragmentFactory {

    public static AbsMenuFragment createMenuFragment() {
        return ThameslinkMenuFragment.create();
    }
}
