package com.fentarix.rail.android.ui.fragment.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.io.provider.topbanner.TopBannerDataHelper;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.Spiced;
import com.fentarix.rail.android.ui.fragment.dashboard.flights.PinnedFlightWidgetFragment;
import com.fentarix.rail.android.ui.views.WidgetStatus;
import com.fentarix.rail.android.util.BusProvider;
import com.octo.android.robospice.SpiceManager;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dashboard, root of the home screen: the top banners, then the widget cards the user shows,
 * in the order of their saved positions. It runs the spice requests of its widgets.
 */
public class DashboardFragment extends BaseFragment implements Spiced {

    public static final String TAG = DashboardFragment.class.getSimpleName();

    public final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * The shown widgets, named by their tags and sorted by saved position. Positions are -1 until
     * saved, so the sort keeps the order of PrefsHelper.saveWidgetPositionsExtended then.
     */
    public static List<WidgetStatus> getShownWidgets(PrefsHelper prefs) {
        List<WidgetStatus> widgets = new ArrayList<>();
        widgets.add(new WidgetStatus(CommonJourneyWidgetFragment.TAG, prefs.isCommonJourneysWidgetShown(), prefs.getCommonJourneysPosition()));
        widgets.add(new WidgetStatus(SavedStationsWidgetFragment.TAG, prefs.isSavedStationsWidgetShown(), prefs.getSavedStationsPosition()));
        widgets.add(new WidgetStatus(TflWidgetFragment.TAG, prefs.isTflWidgetShown(), prefs.getTflPosition()));
        widgets.add(new WidgetStatus(RainbowWidgetFragment.TAG, prefs.isRainbowWidgetShown(), prefs.getRainbowPosition()));
        widgets.add(new WidgetStatus(PinnedFlightWidgetFragment.class.getSimpleName(), prefs.isPinnedFlightWidgetShown(), prefs.getPinnedFlightPosition()));
        widgets.add(new WidgetStatus(TwitterAccount.THAMES.name(), prefs.isThamesTwitterWidgetShown(), prefs.getThamesTwitterPosition()));
        widgets.add(new WidgetStatus(TwitterAccount.NORTHERN.name(), prefs.isNorthernTwitterWidgetShown(), prefs.getNorthernTwitterPosition()));
        List<WidgetStatus> shown = new ArrayList<>();
        for (WidgetStatus widget : widgets) {
            if (widget.isVisible()) {
                shown.add(widget);
            }
        }
        Collections.sort(shown);
        return shown;
    }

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
        // Added once: the widgets stay while a pushed screen covers the dashboard, and on
        // re-creation the child fragment manager restores them itself.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        ArrayList<TopBanner> banners = TopBannerDataHelper.getAllBanners(getActivity());
        TopBannerDataHelper.removeDismissedBanners(getActivity(), banners);
        if (!banners.isEmpty()) {
            transaction.add(R.id.dashboard_widgets, TopBannerWidgetFragment.newInstance(banners), TopBannerWidgetFragment.TAG);
        }
        for (WidgetStatus widget : getShownWidgets(PrefsHelperFactory.getInstance())) {
            transaction.add(R.id.dashboard_widgets, createWidget(widget.getName()), widget.getName());
        }
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.dashboard_swipe_container);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each widget reloads itself on this event.
                BusProvider.getInstance().getBus().post(new PullToRefreshEvent());
                swipeContainer.setRefreshing(false);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }
}
