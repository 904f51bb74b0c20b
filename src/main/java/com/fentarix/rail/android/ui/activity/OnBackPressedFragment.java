package com.fentarix.rail.android.ui.activity;

/**
 * A fragment that may consume a back press before its activity handles it.
 */
public interface OnBackPressedFragment {

    /**
     * @return true when the back press was consumed
     */
    boolean onBackPressed();
}
