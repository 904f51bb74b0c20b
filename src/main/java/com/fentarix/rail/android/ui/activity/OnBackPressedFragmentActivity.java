package com.fentarix.rail.android.ui.activity;

/**
 * An activity that hands back presses to the fragments registered with it.
 */
public interface OnBackPressedFragmentActivity {

    /**
     * Each registration pairs with unregisterBackPressedListener once the fragment stops taking
     * back presses.
     */
    void registerBackPressedListener(OnBackPressedFragment fragment);

    void unregisterBackPressedListener(OnBackPressedFragment fragment);
}
