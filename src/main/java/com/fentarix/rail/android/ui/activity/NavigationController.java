package com.fentarix.rail.android.ui.activity;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.ui.fragment.base.BaseFragment;

/**
 * Moves between the screens of an activity's fragment stack.
 */
public interface NavigationController {

    /**
     * The tag may be null, as the dashboard's edit action passes it.
     */
    void pushFragment(Fragment fragment, String tag, boolean replaceCurrent);

    void replaceFragment(Fragment fragment, String tag, boolean addToBackStack);

    void popToRoot();

    /**
     * Typed as BaseFragment, so only fragments of that kind can be returned as the current screen.
     */
    BaseFragment getCurrentFragment();

    /**
     * Slides the content out, telling the listener when it is done.
     */
    void slideContentOut(ViewPropertyAnimatorListener listener);

    /**
     * Slides the content back in, telling the listener when it is done.
     */
    void slideContentIn(ViewPropertyAnimatorListener listener);
}
