/*
 * Builds the home screen's dashboard: a banner area filled from stored top banners and a widget
 * area filled with one child fragment per widget the user shows. getWidgets turns the saved
 * preferences into a sorted list of widget tags, and createWidget turns each tag back into its
 * fragment; showWidgets compares that list with the child fragments already present and rebuilds
 * the area only when they differ. Banners come from the banner server through loadBanners, are
 * stored by TopBannerDataHelper, and are then drawn by showBanners on the main thread. onStart
 * starts the spice manager, reconciles the widgets and requests banners; onStop cancels that
 * request and stops the manager.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.MenuResetEvent;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.io.model.nre.MessageApi;
import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.io.provider.topbanner.TopBannerDataHelper;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.io.services.TopBannerService;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.Spiced;
import com.fentarix.rail.android.ui.fragment.dashboard.flights.PinnedFlightWidgetFragment;
import com.fentarix.rail.android.ui.views.WidgetStatus;
import com.fentarix.rail.android.util.BasePropertyManager;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.octo.android.robospice.SpiceManager;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import rx.Subscription;
import rx.functions.Action1;

/**
 * The dashboard, root of the home screen: the top banners, then the widget cards the user shows,
 * in the order of their saved positions. It runs the spice requests of its widgets.
 */
public class DashboardFragment extends BaseFragment implements Spiced {

    public static final String TAG = DashboardFragment.class.getSimpleName();

    /**
     * Handed out through getSpiceManager; started in onStart and stopped in onStop, and only
     * stopped when it is running.
     */
    public final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);

    /** The request for the top banners while the dashboard is started. */
    public Subscription bannerSubscription;

    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        // The action bar offers to edit the dashboard.
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public static List<WidgetStatus> getShownWidgets(PrefsHelper prefs) {
        return getWidgets(prefs, false);
    }

    /**
     * The shown widgets, or all of them, named by their tags and sorted by saved position.
     * Positions are -1 until saved, so the sort keeps the order of
     * PrefsHelper.saveWidgetPositionsExtended then.
     */
    public static List<WidgetStatus> getWidgets(PrefsHelper prefs, boolean all) {
        // Each widget is listed with its tag, its shown flag and its saved position; the tags are
        // the same strings that createWidget matches and that showWidgets uses as fragment tags.
        List<WidgetStatus> widgets = new ArrayList<>();
        widgets.add(new WidgetStatus(CommonJourneyWidgetFragment.TAG, prefs.isCommonJourneysWidgetShown(), prefs.getCommonJourneysPosition()));
        widgets.add(new WidgetStatus(SavedStationsWidgetFragment.TAG, prefs.isSavedStationsWidgetShown(), prefs.getSavedStationsPosition()));
        widgets.add(new WidgetStatus(TflWidgetFragment.TAG, prefs.isTflWidgetShown(), prefs.getTflPosition()));
        widgets.add(new WidgetStatus(RainbowWidgetFragment.TAG, prefs.isRainbowWidgetShown(), prefs.getRainbowPosition()));
        widgets.add(new WidgetStatus(PinnedFlightWidgetFragment.class.getSimpleName(), prefs.isPinnedFlightWidgetShown(), prefs.getPinnedFlightPosition()));
        // The Twitter widgets are tagged with their enum constant's name, so createWidget's
        // fallback can turn the tag back with valueOf.
        widgets.add(new WidgetStatus(TwitterAccount.THAMES.name(), prefs.isThamesTwitterWidgetShown(), prefs.getThamesTwitterPosition()));
        widgets.add(new WidgetStatus(TwitterAccount.NORTHERN.name(), prefs.isNorthernTwitterWidgetShown(), prefs.getNorthernTwitterPosition()));
        List<WidgetStatus> shown = new ArrayList<>();
        for (WidgetStatus widget : widgets) {
            // With all set every widget is kept, e.g. for an editing screen; otherwise hidden ones
            // are dropped before sorting.
            if (all || widget.isVisible()) {
                shown.add(widget);
            }
        }
        Collections.sort(shown);
        return shown;
    }

    /**
     * Matches the tag strings of getWidgets in order; any name that is not one of the first five
     * is taken as a TwitterAccount constant, and valueOf throws IllegalArgumentException for a
     * name that is not one. name must not be null.
     */
    public static Fragment createWidget(String name) {
        if (name.equals(CommonJourneyWidgetFragment.TAG)) {
            return CommonJourneyWidgetFragment.newInstance();
        } else if (name.equals(SavedStationsWidgetFragment.TAG)) {
            return SavedStationsWidgetFragment.newInstance();
        } else if (name.equals(TflWidgetFragment.TAG)) {
            return TflWidgetFragment.newInstance();
        } else if (name.equals(RainbowWidgetFragment.TAG)) {
            return RainbowWidgetFragment.newInstance();
        } else if (name.equals(PinnedFlightWidgetFragment.class.getSimpleName())) {
            return PinnedFlightWidgetFragment.newInstance();
        }
        return TwitterWidgetFragment.newInstance(TwitterAccount.valueOf(name));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // On re-creation the child fragment manager restores the banners itself.
        if (savedInstanceState == null) {
            showBanners();
        }
    }

    /** Shows the stored top banners not dismissed, above the widgets. */
    public void showBanners() {
        // The same list is then tested for emptiness and handed to the banner fragment, so
        // dismissed banners are left out of both.
        ArrayList<TopBanner> banners = TopBannerDataHelper.getAllBanners(getActivity());
        TopBannerDataHelper.removeDismissedBanners(getActivity(), banners);
        // The current banner fragment is looked up so it can be removed when no banners are left;
        // when there are some, replace puts a fresh fragment with the new list in the container.
        Fragment shown = getChildFragmentManager().findFragmentByTag(TopBannerWidgetFragment.TAG);
        if (!banners.isEmpty()) {
            getChildFragmentManager().beginTransaction().replace(R.id.dashboard_banners, TopBannerWidgetFragment.newInstance(banners), TopBannerWidgetFragment.TAG).commit();
        } else if (shown != null) {
            getChildFragmentManager().beginTransaction().remove(shown).commit();
        }
    }

    /**
     * Asks the banner server for the operator's messages and stores them, then shows the banners.
     * A failed request leaves the stored banners.
     */
    public void loadBanners() {
        // Both onStart and a pull to refresh call this, so an earlier request still running is
        // cancelled and only the newest one can store and show banners.
        if (bannerSubscription != null) {
            bannerSubscription.unsubscribe();
        }
        // Taken before the request, because the callback may run after the fragment is detached,
        // when getActivity would return null.
        final Context context = getActivity().getApplicationContext();
        // The callback's thread is not fixed here, so showBanners, which commits fragment
        // transactions, is posted to the main thread.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        BasePropertyManager properties = PropertyManagerFactory.getInstance();
        bannerSubscription = new RestAdapter.Builder()
                .setEndpoint(properties.getTopBannerUrl())
                .setClient(new OkClient(GAGApplication.getInstance().createHttpClient()))
                .build()
                .create(TopBannerService.class)
                .getMessage(properties.getTopBannerApiKey(), properties.getTocId())
                .subscribe(new Action1<MessageApi>() {
                    @Override
                    public void call(MessageApi messageApi) {
                        // Stored before showing, so showBanners reads the banners just received.
                        TopBannerDataHelper.syncBanners(context, messageApi.getMessages());
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                // A fragment no longer added has no usable child manager, and
                                // committing after its state is saved throws
                                // IllegalStateException, so the refresh is dropped then; the
                                // stored banners show on the next showBanners.
                                if (isAdded() && !isStateSaved()) {
                                    showBanners();
                                }
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The stored banners stay as they are shown.
                    }
                });
    }

    /**
     * Adds the shown widgets in their saved order. The widgets stay while a pushed screen covers
     * the dashboard, and on re-creation the child fragment manager restores them; they are added
     * again only when the saved order or visibility has changed since.
     */
    public void showWidgets() {
        FragmentManager fm = getChildFragmentManager();
        List<String> added = new ArrayList<>();
        // Only fragments in the widget container are gathered, in the manager's order, so the
        // banner fragment in its own container is never compared or removed.
        for (Fragment widget : fm.getFragments()) {
            if (widget.getId() == R.id.dashboard_widgets) {
                added.add(widget.getTag());
            }
        }
        List<String> names = new ArrayList<>();
        for (WidgetStatus widget : getShownWidgets(PrefsHelperFactory.getInstance())) {
            names.add(widget.getName());
        }
        // List equality checks order as well as content: saved [Tfl, Rainbow] against present
        // [Rainbow, Tfl] differs and triggers a rebuild, while an unchanged list leaves the
        // existing widgets and their state alone.
        if (names.equals(added)) {
            return;
        }
        // All present widgets are removed and every shown one is created anew in one transaction,
        // so the container ends up in exactly the saved order.
        FragmentTransaction transaction = fm.beginTransaction();
        for (String name : added) {
            transaction.remove(fm.findFragmentByTag(name));
        }
        for (String name : names) {
            transaction.add(R.id.dashboard_widgets, createWidget(name), name);
        }
        transaction.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.dashboard, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_dashboard) {
            // Opens the editor on top of the dashboard through the activity's navigation, with no
            // tag.
            getNavigationController().pushFragment(EditDashboardFragment.newInstance(), null, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final SwipeRefreshLayout swipeContainer = view.findViewById(R.id.dashboard_swipe_container);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each widget reloads itself on this event.
                BusProvider.getInstance().getBus().post(new PullToRefreshEvent());
                // The spinner is cleared at once, not when the widgets or banners finish loading.
                loadBanners();
                swipeContainer.setRefreshing(false);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The manager runs only between onStart and onStop; widgets are then reconciled and
        // banners requested each time the dashboard becomes visible.
        spiceManager.start(getActivity());
        showWidgets();
        loadBanners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a section, the action bar and the menu show the dashboard again.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.menu_your_dashboard);
        BusProvider.getInstance().getBus().post(new MenuResetEvent());
    }

    @Override
    public void onStop() {
        // Ends the request started in onStart, so its callback does not store or show banners
        // while the dashboard is stopped.
        bannerSubscription.unsubscribe();
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }
}
