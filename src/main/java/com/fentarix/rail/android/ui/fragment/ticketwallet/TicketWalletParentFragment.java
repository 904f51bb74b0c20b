/*
 * Hosts the ticket wallet screens as child fragments and owns the filter spinner shown in the
 * activity's action bar. Login state decides the child: with a stored customer token it is the
 * list or smartcard screen chosen by the saved filter, otherwise it is the login web view. Event
 * bus messages about the login cookie arrive only while the fragment is resumed, and they switch
 * between content, the login web view and a login-required panel. Filter changes are saved to
 * preferences and then either forwarded to the current child or handled by replacing it;
 * showFragment tracks which child is current.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.analytics.Analytics$TicketWalletEvent;
import com.fentarix.rail.android.app.events.OtrlCookieRemovedEvent;
import com.fentarix.rail.android.app.events.OtrlCookieStoredEvent;
import com.fentarix.rail.android.app.events.OtrlLoginCancelledEvent;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.CookieUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

public class TicketWalletParentFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    private static final String KEY_LOGGED_IN = "is_logged_in";

    /**
     * Registered in onResume and unregistered in onPause, so the Subscribe methods below fire only
     * while this fragment is resumed.
     */
    public final Bus bus = BusProvider.getInstance().getBus();

    /**
     * Kept across recreation; updateToolbarState uses it to choose between the spinner and the
     * plain title.
     */
    public boolean loggedIn;
    /**
     * Spinner position of the chosen filter, read from preferences; 4 selects the smartcard
     * screen.
     */
    public int selectedFilter = 0;

    public View mLoginRequiredViewContainer;

    public Spinner filterSpinner;

    /**
     * Last child passed to showFragment, used to forward filter changes to it.
     */
    public BaseFragment currentFragment;


    public static TicketWalletParentFragment newInstance() {
        TicketWalletParentFragment fragment = new TicketWalletParentFragment();
        return fragment;
    }

    public void startLogin() {
        hideLoginRequired();
        showFragment(OtrlWebViewFragment.newInstance("https://tickets.example/in-app/login?appVersion=2.12.11"), true);
        updateToolbarState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setShowConnectivityErrors(true);

        // The filter is always read from preferences, even on recreation, because onItemSelected
        // writes each change there.
        this.selectedFilter = PrefsHelperFactory.getInstance().getTicketWalletFilter();

        // On recreation only loggedIn is read back. The back-stack listener and the first child
        // are set up only on first creation.
        if (savedInstanceState != null) {
            loggedIn = savedInstanceState.getBoolean(KEY_LOGGED_IN);
        } else {

            // Changes to the child back stack refresh the toolbar so that the spinner or the title
            // matches the login state.
            getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    updateToolbarState();
                }
            });

            if (CookieUtils.hasCustomerToken()) {
                loggedIn = true;
                showFilteredContent();
            } else {
                showFragment(OtrlWebViewFragment.newInstance("https://tickets.example/in-app/login?appVersion=2.12.11"), true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ticket_wallet, container, false);

        // The spinner is inflated without a parent because updateToolbarState places it in the
        // action bar as a custom view, not in this layout. Its options come from the same string
        // array used for the analytics label.
        filterSpinner = (Spinner) inflater.inflate(R.layout.ticket_wallet_filter_layout, null);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.ticket_wallet_filter_options, R.layout.ticket_wallet_filter_item_layout);
        adapter.setDropDownViewResource(R.layout.ticket_wallet_filter_dropdown_item_layout);
        filterSpinner.setAdapter(adapter);
        filterSpinner.setOnItemSelectedListener(this);

        return v;
    }

    public final void showFilteredContent() {
        // Position 4 maps to the smartcard screen. Every other filter uses the list, which reads
        // the filter from preferences in its own onCreate.
        if (4 == this.selectedFilter) {
            showFragment(SmartcardFragment.newInstance(), false);
        } else {
            showFragment(TicketWalletListFragment.newInstance(), false);
        }
    }

    public final void updateToolbarState() {
        if (loggedIn) {
            // filterSpinner is null until onCreateView, so an earlier toolbar update does nothing
            // while logged in. If setting the current selection reaches onItemSelected, its
            // equality check turns the call into a no-op.
            if (filterSpinner != null) {
                filterSpinner.setSelection(selectedFilter);
                mAppCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(filterSpinner);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
            }
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
            mAppCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // ignore reselection of the current filter
        if (selectedFilter == position) {
            return;
        }
        // Example: choosing position 2 logs that option's label and stores 2 in preferences, then
        // a list child refilters; choosing 4 replaces the child with the smartcard screen.
        Analytics$TicketWalletEvent.trackTicketWalletLabel("FilterTicketWallet", GAGApplication.getInstance().getResources().getStringArray(R.array.ticket_wallet_filter_options)[position]);
        if (selectedFilter != position) {
            this.selectedFilter = position;
            PrefsHelperFactory.getInstance().setTicketWalletFilter(selectedFilter);
        }

        // Smartcard -> special screen
        if (4 == position) {
            showFragment(SmartcardFragment.newInstance(), false);
        } else if (currentFragment instanceof AdapterView.OnItemSelectedListener) {
            ((AdapterView.OnItemSelectedListener) currentFragment).onItemSelected(parent, view, position, id);
        } else {
            // the current child does not handle filters, show a new list
            showFragment(TicketWalletListFragment.newInstance(), false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public final void setToolbarTitle() {
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.menu_ticket_wallet);
    }

    public final void showLoginRequired() {
        mLoginRequiredViewContainer.setVisibility(View.VISIBLE);
    }

    public final void hideLoginRequired() {
        mLoginRequiredViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_LOGGED_IN, loggedIn);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar state and title are reapplied on every resume because onPause resets the
        // shared action bar.
        bus.register(this);
        updateToolbarState();
        setToolbarTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The action bar belongs to the activity, so the spinner is removed and the title restored
        // before other screens use it.
        bus.unregister(this);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        mAppCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Subscribe
    public void onOtrlCookiePesistedEvent(OtrlCookieStoredEvent e) {
        // A stored cookie means login finished: the spinner appears and the filtered content
        // replaces the login page.
        loggedIn = true;
        updateToolbarState();
        showFilteredContent();
    }

    @Subscribe
    public void onOtrlCookieCancelledEvent(OtrlLoginCancelledEvent e) {
        // A cancelled login keeps the plain title and shows the login-required panel, whose button
        // calls startLogin.
        loggedIn = false;
        setToolbarTitle();
        updateToolbarState();
        showLoginRequired();
    }

    @Subscribe
    public void onOtrlCookieRemovedEvent(OtrlCookieRemovedEvent e) {
        // A removed cookie brings back the login page with the slide-up animation.
        loggedIn = false;
        updateToolbarState();
        showFragment(OtrlWebViewFragment.newInstance("https://tickets.example/in-app/login?appVersion=2.12.11"), true);
    }

    public final void showFragment(BaseFragment fragment, boolean animate) {
        // Replaces whatever child is in the placeholder without adding to the back stack. animate
        // applies the slide-up entry used for the login page, and currentFragment then points to
        // the new child for later forwarding.
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        if (animate) {
            t.setCustomAnimations(R.anim.enter_slide_up, R.anim.no_amin, -1, -1);
        }
        t.replace(R.id.fragment_placeholder, fragment);
        t.commit();
        currentFragment = fragment;
    }

}
