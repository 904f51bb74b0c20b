/*
 * Wraps one fragment so it can read that fragment's arguments and push other fragments through the
 * host's navigation controller. newInstance creates a fragment by reflection and attaches
 * arguments, and requireArguments throws when a fragment has none. The navigation methods do
 * nothing when the host activity is not a NavigationController.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.ui.activity.NavigationController;

/**
 * Base fragment helper.  Used to help attach arguments to fragments.
 */
public class BaseFragmentHelper<FRAGMENT extends Fragment> {

    public final FRAGMENT fragment;

    /**
     * Throws IllegalArgumentException when no arguments have been set, so callers never get a null
     * Bundle.
     */
    public static <T extends Fragment> Bundle requireArguments(T fragment) {
        if (fragment.getArguments() == null) {
            throw new IllegalArgumentException("No arguments set on this fragment!");
        }
        return fragment.getArguments();
    }

    /**
     * The class needs a public no-argument constructor. If reflection fails, the exception is
     * swallowed and null is returned. A null args still throws IllegalArgumentException, which is
     * raised after the instance is created and is not caught here.
     */
    public static final <T extends Fragment> T newInstance(Class<T> clazz, Bundle args) {
        T fragment = null;
        try {
            fragment = clazz.newInstance();
            if (args == null) {
                throw new IllegalArgumentException("You must pass args to this fragment");
            }
            fragment.setArguments(args);
        }
        catch (InstantiationException e) {
        }
        catch (IllegalAccessException e) {
        }
        return fragment;
    }

    public BaseFragmentHelper(FRAGMENT fragment) {
        this.fragment = fragment;
    }

    public Bundle getArguments() {
        return requireArguments(fragment);
    }

    /**
     * Returns the relevant {@link com.fentarix.rail.android.ui.activity.NavigationController}
     * @return The {@link com.fentarix.rail.android.ui.activity.NavigationController} that
     * hosts this fragment
     */
    public NavigationController getNavigationController() {
        if (fragment.getActivity() instanceof NavigationController) {
            return (NavigationController) fragment.getActivity();
        }
        // Also returns null when the fragment is detached, because getActivity is then null and
        // the instanceof check fails.
        return null;
    }

    public final <T extends Fragment> void navigateTo(T fragment) {
        NavigationController controller = getNavigationController();
        if (controller == null)
            return;
        // Pushes the fragment with no tag. navigateToWithTag is the same call with a caller-chosen
        // tag.
        controller.pushFragment(fragment, null, true);
    }

    public final <T extends Fragment> void navigateToWithTag(T fragment, String tag) {
        NavigationController controller = getNavigationController();
        if (controller == null)
            return;
        controller.pushFragment(fragment, tag, true);
    }
}
