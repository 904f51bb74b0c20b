/*
 * Hosts the account web pages in a child fragment area and switches between a login page and an
 * account page according to login state. When the view is created, it picks the first page by
 * whether a customer token is stored. Between onResume and onPause it listens on the shared event
 * bus: a stored cookie switches to the account page, a removed cookie switches to the login page,
 * and a cancelled login shows the login-required panel. That panel's button calls startLogin,
 * which hides the panel and reopens the login page. Every switch goes through showFragment.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.fentarix.rail.android.app.events.OtrlCookieRemovedEvent;
import com.fentarix.rail.android.app.events.OtrlCookieStoredEvent;
import com.fentarix.rail.android.app.events.OtrlLoginCancelledEvent;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.CookieUtils;
import com.fentarix.rail.android.util.QLog;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

public class MyAccountParentFragment extends BaseFragment {

    /**
     * Taken from the shared provider when the fragment is constructed. Registering this fragment
     * on the bus in onResume and unregistering it in onPause must stay paired.
     */
    public final Bus bus = BusProvider.getInstance().getBus();
    /**
     * Holds the last fragment passed to showFragment. It is set right after the commit is queued,
     * not once that fragment is attached.
     */
    public BaseFragment currentFragment;

    /**
     * Bound by the injector. showLoginRequired and hideLoginRequired dereference it, so they must
     * only run while the view exists.
     */
    public View mLoginRequiredViewContainer;

    public MyAccountParentFragment() {
    }

    public static MyAccountParentFragment newInstance() {
        return new MyAccountParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_account_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a stored token the account page is shown first; otherwise the login page is shown.
        // Both are shown with the slide-up animation.
        if (CookieUtils.hasCustomerToken()) {
            showFragment(OtrlWebViewFragment.newInstance("https://rail-portal.example/in-app/account?appVersion=2.12.11"), true);
        } else {
            showFragment(OtrlWebViewFragment.newInstance("https://rail-portal.example/in-app/login?appVersion=2.12.11"), true);
        }
        setActionBarTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowConnectivityErrors(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here rather than in onStart means events posted while the fragment is paused
        // are not delivered to it.
        bus.register(this);
    }

    @Subscribe
    public void onOtrlCookieCancelledEvent(OtrlLoginCancelledEvent event) {
        // A cancelled login resets the title and shows the login-required panel, but leaves the
        // current child page in place.
        setActionBarTitle();
        showLoginRequired();
    }

    @Subscribe
    public void onOtrlCookiePesistedEvent(OtrlCookieStoredEvent event) {
        // Once login has stored the cookie, the account page replaces the login page without the
        // slide-up animation.
        showFragment(OtrlWebViewFragment.newInstance("https://rail-portal.example/in-app/account?appVersion=2.12.11"), false);
    }

    @Subscribe
    public void onOtrlCookieRemovedEvent(OtrlCookieRemovedEvent event) {
        showFragment(OtrlWebViewFragment.newInstance("https://rail-portal.example/in-app/login?appVersion=2.12.11"), true);
    }

    public void startLogin() {
        hideLoginRequired();
        showFragment(OtrlWebViewFragment.newInstance("https://rail-portal.example/in-app/login?appVersion=2.12.11"), true);
    }

    @Override
    public void onPause() {
        // Otto throws if an object that is not registered is unregistered, so this call relies on
        // the registration made in onResume.
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void showFragment(BaseFragment fragment, boolean transitionAnim) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (transitionAnim) {
            // Only enter and exit animations are set; 0 leaves the pop animations unset.
            ft.setCustomAnimations(R.anim.enter_slide_up, R.anim.no_amin, 0, 0);
        }
        ft.replace(R.id.fragment_placeholder, fragment);
        // Each call pushes a child back-stack entry under the fragment's tag, so pressing back can
        // return to the previous page.
        ft.addToBackStack(fragment.generateTag());
        // The commit is queued and runs later on the main thread. It throws if the fragment's
        // state has already been saved.
        ft.commit();
        currentFragment = fragment;
    }

    public final void setActionBarTitle() {
        // Requires the host activity to have a support action bar.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.menu_my_account);
    }

    public final void showLoginRequired() {
        mLoginRequiredViewContainer.setVisibility(View.VISIBLE);
    }

    public final void hideLoginRequired() {
        mLoginRequiredViewContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // Only logs the press; whether the press is consumed is decided by the base class.
        QLog.debug(MyAccountParentFragment.this.toString() + " onBackPressed()");
        return super.onBackPressed();
    }
}
