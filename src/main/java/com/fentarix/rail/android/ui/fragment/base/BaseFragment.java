/*
 * Hooks a fragment into its host activity's lifecycle. On attach it keeps the activity as an
 * AppCompatActivity and, if the activity accepts back-press listeners, registers itself. On detach
 * it unregisters and drops both references. onViewCreated binds views with ButterKnife. onResume
 * asks the activity to check connectivity only when the flag is set and the activity supports that
 * check.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.activity.ConnectivityAndErrorAwareActivity;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.activity.OnBackPressedFragment;
import com.fentarix.rail.android.ui.activity.OnBackPressedFragmentActivity;

/**
 * Base fragment that registers itself for back presses and can show connectivity errors.
 */
public abstract class BaseFragment extends Fragment implements Tagged, OnBackPressedFragment {

    /**
     * Set only when the host accepts back-press listeners, which lets onDetach know whether there
     * is a registration to undo.
     */
    private OnBackPressedFragmentActivity mOnBackStackFragmentActivity = null;
    public AppCompatActivity mAppCompatActivity;

    /**
     * Off by default. It must be set before onResume runs to take effect on that resume.
     */
    public boolean mShowConnectivityErrors = false;

    @Override
    public String generateTag() {
        // The tag is the class's simple name, so two instances of the same class get the same tag.
        return getClass().getSimpleName();
    }


    /**
     * Returns the relevant {@link com.fentarix.rail.android.ui.activity.NavigationController}
     * @return The {@link com.fentarix.rail.android.ui.activity.NavigationController} that
     * hosts this fragment
     */
    public NavigationController getNavigationController() {
        // The cast throws when the host is not a NavigationController, whereas BaseFragmentHelper
        // returns null in that case.
        return (NavigationController) getActivity();
    }

    /**
     * Returns the fragment manager for the hosting activity
     * @return The
     * {@link androidx.fragment.app.FragmentManager}
     * for the activity
     */
    public final FragmentManager getTopFragmentManager(){
        return getActivity().getSupportFragmentManager();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws when the host is not an AppCompatActivity, so this base only works
        // inside such activities.
        mAppCompatActivity = (AppCompatActivity) activity;
        if (activity instanceof OnBackPressedFragmentActivity) {
            mOnBackStackFragmentActivity = (OnBackPressedFragmentActivity) activity;
            mOnBackStackFragmentActivity.registerBackPressedListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // The listener is removed before super.onDetach and before the references are dropped, so
        // the activity never keeps a detached fragment registered.
        if (mOnBackStackFragmentActivity != null) {
            mOnBackStackFragmentActivity.unregisterBackPressedListener(this);
        }

        super.onDetach();
        mOnBackStackFragmentActivity = null;
        mAppCompatActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof ConnectivityAndErrorAwareActivity && mShowConnectivityErrors) {
            ((ConnectivityAndErrorAwareActivity) getActivity()).checkConnectivity();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inject the views into the fragment
        ButterKnife.inject(this, view);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false so the press is reported as not handled. Subclasses override this to
        // consume it.
        return false;
    }

    public void setShowConnectivityErrors(boolean showConnectivityErrors) {
        mShowConnectivityErrors = showConnectivityErrors;
    }
}
