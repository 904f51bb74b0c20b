package com.fentarix.rail.android.ui.fragment.menu;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Base listener with empty cancel and start callbacks, so subclasses override only onAnimationEnd.
 */
public abstract class SimpleAnimatorListener implements ViewPropertyAnimatorListener {
    @Override
    public void onAnimationCancel(View view) {
        // Do nothing
    }

    @Override
    public void onAnimationStart(View view) {
        // Do nothing
    }
}
