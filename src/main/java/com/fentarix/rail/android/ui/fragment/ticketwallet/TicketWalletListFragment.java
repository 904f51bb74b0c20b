/*
 * Shows the signed-in customer's ticket wallet as a filtered list and cross-fades between
 * progress, list, empty and error containers. onCreate builds the order endpoint and list adapter
 * once, onCreateView attaches them to the freshly bound views, and onStart starts a load each time
 * the fragment starts. A load first runs with the cache interceptor through ordersCallback. When
 * the network is up, that callback issues a second request without the interceptor through
 * offlineOrdersCallback, which replaces the list only when the fare set has changed. The full
 * sorted fare list is kept in fares, and each display path narrows it with the current
 * ticketFilter.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.analytics.Analytics$MenuEvent;
import com.fentarix.rail.android.app.analytics.Analytics$TicketWalletEvent;
import com.fentarix.rail.android.app.events.GenericErrorEvent;
import com.fentarix.rail.android.io.deserializer.otrl.OrderResponseDeserializer;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.retrofit.OtrlRestAdapterBuilder;
import com.fentarix.rail.android.io.retrofit.interceptors.AuthenticationInterceptor;
import com.fentarix.rail.android.io.retrofit.interceptors.SessionInterceptor;
import com.fentarix.rail.android.io.retrofit.orders.OrderEndpoint;
import com.fentarix.rail.android.io.retrofit.orders.OrderResponse;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.ConnectionUtils;
import com.fentarix.rail.android.util.TicketWalletHelper;
import com.fentarix.rail.android.util.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class TicketWalletListFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    public static final String TAG = TicketWalletListFragment.class.getCanonicalName();
    /**
     * Bundle key under which onSaveInstanceState keeps the filter, so that onCreate can prefer it
     * over the stored preference.
     */
    private static final String KEY_TICKET_FILTER = "ticket_filter";

    /**
     * The view fields are bound by the view injector in onCreateView and are null before that.
     */
    public View mProgressViewContainer;
    public RecyclerView mRecyclerView;
    public View mErrorViewContainer;
    public View mEmptyViewContainer;
    public TextView mEmptyTextView;
    public TextView mEmptyBuyTicket;
    public SwipeRefreshLayout mSwipeContainer;
    public SwipeRefreshLayout mSwipeContainerEmpty;

    public OrderEndpoint orderEndpoint;
    public ItemsRecyclerAdapter adapter;
    /**
     * Index of the selected filter option, matching the spinner position forwarded by the parent.
     * A value of 2 picks the season search for the buy link.
     */
    public int ticketFilter = 0;
    /**
     * Full sorted fare list from the last accepted response, before filtering. It is null until
     * the first successful load, and it is used both to refilter on a filter change and to decide
     * whether a new response differs.
     */
    public List<Fare> fares;

    public static TicketWalletListFragment newInstance() {
        TicketWalletListFragment fragment = new TicketWalletListFragment();
        return fragment;
    }

    public void openBuyNow() {
        Analytics$MenuEvent.trackMenu("OpenBuyNow");
        // filter 2 opens the season ticket search
        BaseFragment fragment = OtrlWebViewFragment.newInstance(ticketFilter == 2 ? "https://tickets.example/in-app/redirect/search/season?appVersion=2.12.11" : "https://tickets.example/in-app/search?appVersion=2.12.11");
        getNavigationController().pushFragment(fragment, fragment.generateTag(), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved bundle takes precedence over the preference, so a recreated fragment keeps the
        // filter it had.
        if (savedInstanceState != null) {
            this.ticketFilter = savedInstanceState.getInt(KEY_TICKET_FILTER);
        } else {
            this.ticketFilter = PrefsHelperFactory.getInstance().getTicketWalletFilter();
        }

        // Requests carry the AuthenticationInterceptor, and OrderResponse bodies are parsed by the
        // custom deserializer registered on Gson below.
        RestAdapter.Builder builder = new OtrlRestAdapterBuilder();
        builder.setRequestInterceptor(new AuthenticationInterceptor());

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(OrderResponse.class, new OrderResponseDeserializer())
                .create();
        builder.setConverter(new GsonConverter(gson));

        RestAdapter restAdapter = builder.build();
        orderEndpoint = restAdapter.create(OrderEndpoint.class);

        // The adapter is created here rather than in onCreateView, so it lives as long as the
        // fragment and is only reattached when the view is recreated. Tapping a fare pushes its
        // detail screen.
        adapter = new ItemsRecyclerAdapter();
        adapter.setOnItemClickListener(new ItemsRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Fare fare) {
                BaseFragment fragment = TicketDetailParentFragment.newInstance(fare);
                getNavigationController().pushFragment(fragment, fragment.generateTag(), true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ticket_wallet_list, container, false);
        ButterKnife.inject(this, v);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);

        // Pulling either the list or the empty view calls loadOrders(false, false). That skips the
        // progress fade and drops the cache interceptor, so the result goes straight to
        // offlineOrdersCallback, which also stops both swipe indicators.
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders(false, false);
            }
        });

        mSwipeContainerEmpty.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders(false, false);
            }
        });

        mSwipeContainerEmpty.setColorSchemeResources(R.color.gag_primary, R.color.gag_secondary);
        mSwipeContainer.setColorSchemeResources(R.color.gag_primary, R.color.gag_secondary);

        return v;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Acts only on a real change; the parent forwards spinner selections here, including
        // repeats. Both swipe indicators are stopped before the view switches.
        if (this.ticketFilter != position) {
            mSwipeContainer.setRefreshing(false);
            mSwipeContainerEmpty.setRefreshing(false);
            this.ticketFilter = position;
            // Before the first load finishes, fares is null, so only the filter is recorded and
            // the pending callback applies it. Example: switching from 0 to 2 refilters the full
            // list; an empty result shows the empty view with the messages for filter 2, otherwise
            // the adapter gets the new list and it cross-fades in.
            if (fares != null) {
                List<Fare> filteredFares = TicketWalletHelper.filterFaresByType(position, fares);
                if (filteredFares.size() == 0) {
                    updateEmptyView();
                } else {
                    adapter.setFares(filteredFares);
                    mEmptyViewContainer.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    ViewUtils.crossFade(findVisibleContainer(), mSwipeContainer);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TICKET_FILTER, this.ticketFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen always reloads, showing progress and
        // using the cache-interceptor path.
        Analytics$TicketWalletEvent.trackTicketWallet("OpenTicketWallet");
        loadOrders(true, true);
    }

    public final void loadOrders(boolean showLoading, boolean useOnlineData) {
        // The fade is skipped when progress is already visible, so a second load does not
        // cross-fade the progress view into itself.
        if (showLoading && mProgressViewContainer.getVisibility() != View.VISIBLE) {
            ViewUtils.crossFade(findVisibleContainer(), mProgressViewContainer);
        }
        if (useOnlineData) {
            // Removing before adding keeps the cache interceptor from sitting twice in the
            // client's list when loads repeat.
            GAGApplication.getInstance().createHttpClient().interceptors().remove(OtrlRestAdapterBuilder.CACHE_INTERCEPTOR);
            GAGApplication.getInstance().createHttpClient().interceptors().add(OtrlRestAdapterBuilder.CACHE_INTERCEPTOR);
            orderEndpoint.getOrders(PrefsHelperFactory.getInstance().getCustomerToken(), ordersCallback);
        } else {
            // Without the cache interceptor the response goes to offlineOrdersCallback, which
            // compares it with fares and updates the list only if it differs.
            GAGApplication.getInstance().createHttpClient().interceptors().remove(OtrlRestAdapterBuilder.CACHE_INTERCEPTOR);
            orderEndpoint.getOrders(PrefsHelperFactory.getInstance().getCustomerToken(), offlineOrdersCallback);
        }
    }

    /**
     * Handles the request made with the cache interceptor. It always stores the full list in fares
     * and shows the filtered part, then removes the interceptor so later requests run without it.
     */
    public Callback<OrderResponse> ordersCallback = new Callback<OrderResponse>() {
        @Override
        public void success(OrderResponse orderResponse, Response response) {
            fares = TicketWalletHelper.collectSortedFares(orderResponse.getOrders());
            List<Fare> filteredFares = TicketWalletHelper.filterFaresByType(ticketFilter, fares);
            // An empty filtered result shows the empty view only when offline. When connected, the
            // current container (usually progress) stays until the follow-up request below
            // decides.
            if (filteredFares.size() == 0) {
                if (!ConnectionUtils.isNetworkConnected()) {
                    updateEmptyView();
                }
            } else {
                adapter.setFares(filteredFares);

                mEmptyViewContainer.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                ViewUtils.crossFade(findVisibleContainer(), mSwipeContainer);
            }

            GAGApplication.getInstance().createHttpClient().interceptors().remove(OtrlRestAdapterBuilder.CACHE_INTERCEPTOR);
            if (ConnectionUtils.isNetworkConnected()) {
                // Load the orders again without the cache interceptor and compare them in offlineOrdersCallback
                // Inserted at index 0 so it runs before the other interceptors, and it is added
                // again on each successful online load.
                GAGApplication.getInstance().createHttpClient().interceptors().add(0,new SessionInterceptor());
                orderEndpoint.getOrders(PrefsHelperFactory.getInstance().getCustomerToken(), offlineOrdersCallback);
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // The interceptor is removed on failure as well. showError shows the error view only
            // if no fares are held.
            GAGApplication.getInstance().createHttpClient().interceptors().remove(OtrlRestAdapterBuilder.CACHE_INTERCEPTOR);
            showError();
        }
    };

    /**
     * Handles requests made without the cache interceptor: the follow-up from ordersCallback, a
     * swipe refresh or a retry. It stops both swipe indicators before anything else.
     */
    public Callback<OrderResponse> offlineOrdersCallback = new Callback<OrderResponse>() {
        @Override
        public void success(OrderResponse orderResponse, Response response) {
            List<Fare> currentFares = TicketWalletHelper.collectSortedFares(orderResponse.getOrders());
            List<Fare> currentFilteredFares = TicketWalletHelper.filterFaresByType(ticketFilter, currentFares);
            mSwipeContainer.setRefreshing(false);
            mSwipeContainerEmpty.setRefreshing(false);
            // An empty filtered result shows the empty view and leaves fares untouched. Otherwise
            // the list is replaced only when nothing was held or haveSameFares finds a difference
            // between the full old and new lists; identical data leaves the adapter as it is.
            if (currentFilteredFares.size() == 0) {
                updateEmptyView();
            } else if ((fares == null || !TicketWalletHelper.haveSameFares(fares, currentFares))) {
                adapter.setFares(currentFilteredFares);

                // Containers only switch when no list was shown before; otherwise the adapter
                // update alone refreshes the visible list.
                if (fares == null || fares.size() == 0 || mEmptyViewContainer.getVisibility() == View.VISIBLE) {
                    mEmptyViewContainer.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    ViewUtils.crossFade(findVisibleContainer(), mSwipeContainer);
                }
                // fares takes the new full list here, so the next comparison is made against it.
                fares = currentFares;
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // Both indicators are stopped so that a failed pull does not keep spinning.
            mSwipeContainer.setRefreshing(false);
            mSwipeContainerEmpty.setRefreshing(false);
            showError();
        }
    };

    public final void updateEmptyView() {
        // The texts are refreshed even when the empty view is already showing, so a filter change
        // while empty still updates the messages. Only the cross-fade is skipped.
        mEmptyTextView.setText(TicketWalletHelper.getNoTicketsMessage(ticketFilter));
        mEmptyBuyTicket.setText(TicketWalletHelper.getBuyTicketMessage(ticketFilter));
        if (mEmptyViewContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        mEmptyViewContainer.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        ViewUtils.crossFade(findVisibleContainer(), mSwipeContainerEmpty);
    }

    /**
     * Returns the first visible container, checked in a fixed order: list swipe layout, empty
     * swipe layout, progress, error, empty. That view is what the cross-fades fade out. Returns
     * null when none is visible.
     */
    public final View findVisibleContainer() {
        if (mSwipeContainer.getVisibility() == View.VISIBLE) {
            return mSwipeContainer;
        } else if (mSwipeContainerEmpty.getVisibility() == View.VISIBLE) {
            return mSwipeContainerEmpty;
        } else if (mProgressViewContainer.getVisibility() == View.VISIBLE) {
            return mProgressViewContainer;
        } else if (mErrorViewContainer.getVisibility() == View.VISIBLE) {
            return mErrorViewContainer;
        } else if (mEmptyViewContainer.getVisibility() == View.VISIBLE) {
            return mEmptyViewContainer;
        } else {
            return null;
        }
    }

    public final void showError() {
        // When fares are already held, the list stays in place and only the error event is posted.
        // With none held, the error container replaces whatever is visible.
        if (fares == null || fares.size() == 0) {
            ViewUtils.crossFade(findVisibleContainer(), mErrorViewContainer);
        }
        // getString needs the fragment attached to an activity, so the event is skipped when a
        // callback arrives after detachment.
        if (getActivity() != null) {
            BusProvider.getInstance().getBus().post(new GenericErrorEvent(getString(R.string.error_loading_ticket_wallet)));
        }
    }

    public void tryAgain() {
        // A retry shows progress and loads without the cache interceptor, so the result goes
        // through offlineOrdersCallback.
        loadOrders(true, false);
    }

}
