package com.fentarix.rail.android.ui.fragment.menu;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Base listener with empty a and c, so subclasses override only b.
 */
public abstract class SimpleAnimatorListener implements ViewPropertyAnimatorListener {
    @Override
    public void a(View view) {
        // Do nothing
    }

    @Override
    public void c(View view) {
        // Do nothing
    }
}
