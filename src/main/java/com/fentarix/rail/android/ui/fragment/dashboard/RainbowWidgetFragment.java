/*
 * Shows the rainbow board routes whose visibility is 1 as a dashboard card, each in its own
 * colours, read through a cursor loader. While resumed, a Handler runs a polling Runnable: first
 * after startDelay, then every repeatDelay, and at once on pull to refresh or a restored
 * connection. Each run asks RainbowboardService for the operator's board unless a request is
 * already open. RouteHelper stores the result, then the loader restarts so the cursor and the
 * empty view follow. Pausing unregisters from the event bus and drops both the schedule and any
 * open request, and resuming starts them again.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.content.Loader;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.io.model.nexusalpha.Rainbowboard;
import com.fentarix.rail.android.io.model.nexusalpha.RouteHelper;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.io.services.RainbowboardService;
import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment;
import com.fentarix.rail.android.ui.views.LinearListView;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.TimeUtils;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Dashboard card of the operator's rainbow board: the routes whose stored visibility is 1, each
 * with its status in the route's colours, refreshed periodically from RainbowboardService while
 * the fragment is resumed.
 */
public class RainbowWidgetFragment extends BaseWidgetFragment implements JourneyProviderListener {

    public static final String TAG = RainbowWidgetFragment.class.getSimpleName();

    /**
     * Both delays are read once, when the class is first loaded, so later property changes do not
     * reach them.
     */
    public static final long startDelay = PropertyManagerFactory.getInstance().getWidgetPollingFirstUpdateDelay();
    public static final long repeatDelay = PropertyManagerFactory.getInstance().getRainbowPollingFrequency();

    /**
     * Tied to the looper of the thread that constructs the fragment. The polling Runnable and the
     * posts from request callbacks all run there.
     */
    public final Handler handler = new Handler();

    public RainbowboardService service;
    public Subscription subscription;
    public JourneyProviderManager journeyManager;
    public RainbowRouteAdapter adapter;

    public static RainbowWidgetFragment newInstance() {
        return new RainbowWidgetFragment();
    }

    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any other pending copy first, so only one run is ever scheduled, even when
            // called straight after a postDelayed.
            handler.removeCallbacks(this);
            requestRoutes();
            // Reposting after the request is started keeps the period fixed. With a repeatDelay of
            // 60000, runs follow every 60 seconds whether or not earlier requests have ended.
            handler.postDelayed(this, repeatDelay);
        }
    };

    /**
     * At most one request is in flight. The routes are stored on the request's thread, then the
     * list reloads on the main thread; a failure ends the progress as the TfL card does.
     */
    public final void requestRoutes() {
        // A request still open makes this run a no-op. cancelUpdates unsubscribes, and after that
        // the check lets the next request through.
        if (subscription != null && !subscription.isUnsubscribed()) {
            return;
        }
        subscription = service.getRoutes(PropertyManagerFactory.getInstance().getRainbowBoardTocOperator())
                .subscribe(new Action1<Rainbowboard>() {
                    @Override
                    public void call(Rainbowboard rainbowboard) {
                        RouteHelper.updateRoutes(rainbowboard);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Restarting the loader requeries the stored routes, which then
                                // arrive in onLoadFinished.
                                journeyManager.restartLoaders();
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setEmptyViewVisible(false);
                            }
                        });
                    }
                });
    }

    public final void cancelUpdates() {
        // Passing null removes every pending callback and message, including the polling Runnable
        // and any result Runnables already posted by the callbacks.
        handler.removeCallbacksAndMessages(null);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Subscribe
    public void onPullToRefresh(PullToRefreshEvent event) {
        onConnectionRestored();
    }

    @Override
    public void onConnectionRestored() {
        // Drops the pending schedule and polls at once. The Runnable then keeps the regular period
        // from this run.
        handler.removeCallbacksAndMessages(null);
        handler.post(updateRunnable);
        showProgress();
    }

    @Override
    public String getLastUpdateText() {
        // RouteHelper.updateRoutes records the time the routes were stored.
        long lastUpdate = PrefsHelperFactory.getInstance().getRainbowLastUpdated();
        // Formatted as 24-hour hours and minutes, for example 14:05.
        return lastUpdate == 0 ? null : TimeUtils.formatTime(lastUpdate, "HH:mm");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data, JourneyQuery query) {
        adapter.swapCursor(data);
        // An empty cursor, for example when every route is hidden in the settings, shows the empty
        // view instead of the list.
        setEmptyViewVisible(data.getCount() == 0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor the loader is about to release, so the adapter no longer reads it.
        adapter.swapCursor(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        journeyManager.startLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JourneyQuery query = new JourneyQueryBuilder()
                .setId(LoaderIdGenerator.INSTANCE.getId(JourneyContract.RainbowBoardRoute.rainbowBoardRouteUri))
                .setUri(JourneyContract.RainbowBoardRoute.rainbowBoardRouteUri)
                .addColumn("_id")
                .addColumn("route_name")
                .addColumn("status_name")
                .addColumn("background_color")
                .addColumn("foreground_color")
                .setSortOrder("sequence ASC")
                .addSelection("visibility == 1")
                .build();
        journeyManager = new JourneyProviderManager(getActivity(), this, query, this);
        adapter = new RainbowRouteAdapter(getActivity());
        // The Retrofit service is built once per fragment on the rainbow board URL, over the
        // application's shared HTTP client factory.
        service = new RestAdapter.Builder()
                .setEndpoint(PropertyManagerFactory.getInstance().getRainbowBoardUrl())
                .setClient(new OkClient(GAGApplication.getInstance().createHttpClient()))
                .build()
                .create(RainbowboardService.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().getBus().unregister(this);
        // Unsubscribing here means a response arriving after the pause is not stored through this
        // subscription.
        cancelUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().getBus().register(this);
        // Clears anything left from before, so resuming twice never leaves two schedules.
        cancelUpdates();
        handler.postDelayed(updateRunnable, startDelay);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((LinearListView) view.findViewById(R.id.tfl_widget_linear_list_view)).setAdapter(adapter);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_tfl_widget;
    }

    @Override
    public int getTitleResId() {
        return R.string.rainbow_board_title;
    }

    @Override
    public View createEmptyView(LayoutInflater inflater) {
        TextView emptyView = (TextView) inflater.inflate(R.layout.empty_widget, null, false);
        emptyView.setText(R.string.add_a_rainbow_route);
        return emptyView;
    }

    @Override
    public void onEmptyViewClicked(View view) {
        // An empty card leads to the same settings screen as the settings action, where routes can
        // be made visible.
        getNavigationController().pushFragment(RainbowSettingsFragment.newInstance(), null, true);
    }

    @Override
    public void onSettingsClicked(View view) {
        Analytics$View.trackScreenView("RainbowEdit");
        getNavigationController().pushFragment(RainbowSettingsFragment.newInstance(), null, true);
    }

    /**
     * Binds a route's name and status in the route's own background and text colours.
     */
    public static final class RainbowRouteAdapter extends CursorAdapter {

        public final LayoutInflater inflater;

        public RainbowRouteAdapter(Context context) {
            // Starts with no cursor and flag 0, so it only shows what the loader later swaps in.
            super(context, null, 0);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView name = view.findViewById(R.id.tfl_line_name);
            TextView status = view.findViewById(R.id.tfl_line_status_text);
            // Column indexes are looked up on every bind. The route's foreground colour is used
            // for both text views.
            int foregroundColor = cursor.getInt(cursor.getColumnIndex("foreground_color"));
            view.setBackgroundColor(cursor.getInt(cursor.getColumnIndex("background_color")));
            name.setText(cursor.getString(cursor.getColumnIndex("route_name")));
            name.setTextColor(foregroundColor);
            status.setText(cursor.getString(cursor.getColumnIndex("status_name")));
            status.setTextColor(foregroundColor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return inflater.inflate(R.layout.element_tfl_line_status_list_item, parent, false);
        }
    }
}
