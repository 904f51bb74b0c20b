/*
 * Shows live trains for one station in a pager, optionally filtered via a second station, with a
 * disruption banner and a filter bar. onCreate takes the station codes and messages from saved
 * state or arguments and builds the StationSaveHelper, which onActivityCreated starts and
 * onDestroy stops. Between onResume and onPause the fragment is registered on the event bus and
 * runs a SpiceManager; the listener invalidates the options menu as requests finish, so
 * onPrepareOptionsMenu can swap the refresh and refreshing items. Clearing the filter or choosing
 * refresh posts a DepartureBoardRefreshEvent on the bus.
 */
package com.fentarix.rail.android.ui.fragment.live;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.BaseViewPagerFragment;
import com.fentarix.rail.android.ui.fragment.base.Spiced;
import com.fentarix.rail.android.ui.fragment.results.NrccMessagesListFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationSaveHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.ui.views.TextViewWithFont;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.StationLruCache;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.SpiceServiceListener;
import com.squareup.otto.Bus;
import com.thameslinkgreatnorthern.ontrack.R;

public class LiveTrainsParentPagerFragment extends BaseViewPagerFragment
		implements Spiced, StationSaveHelper.SavedStation {

	/**
	 * Key for the shown station's code in the arguments, the saved state and the bundle that
	 * openStationFilter passes to the picker.
	 */
	public static final String EXTRA_LIVE_CRS_CODE = "extra_live_crs_code";
	private static final String EXTRA_FILTERED_CRS_CODE = "extra_filtered_crs_code";

	/**
	 * Key for the disruption messages; a missing or null entry leaves nrccMessages null, which
	 * keeps the banner hidden in onViewCreated.
	 */
	private static final String NRCC_MESSAGES = "NRCC_MESSAGES";

	public final Bus bus = BusProvider.getInstance()
			.getBus();

	public final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);

	/**
	 * One listener instance, so the object added in onResume is the same one removed in onPause.
	 */
	public final SpiceListener	spiceListener	= new SpiceListener();

	public View disruptionView;
	public CrsCode liveCrsCode;
	public CrsCode filteredCrsCode;
	public NavigationController navigationController;
	public StationSaveHelper<LiveTrainsParentPagerFragment> stationSaveHelper;

	public View filterView;
	public String[] nrccMessages;

	public LiveFragmentPagerAdapter pagerAdapter;
	public TextViewWithFont filterTitleView;
	public ImageView cancelFilterButton;
	public Station station;

	/**
	 * Posts the refresh event with true, while the refresh menu action posts the no-argument form.
	 */
	public final void clearFilter() {
		filteredCrsCode = null;
		filterView.setVisibility(View.GONE);
		BusProvider.getInstance()
				.getBus()
				.post(new LiveTrainsEvents$DepartureBoardRefreshEvent(true));

	}

	public final void	invalidateMenu() {
		// getActivity is null once the fragment is detached, and spice callbacks can arrive after
		// that.
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	public final boolean isRefreshing() {
		// Requests queued to launch plus requests pending; for example 0 queued and 1 pending
		// gives 1, so the board counts as refreshing.
		return spiceManager.getRequestToLaunchCount() + spiceManager.getPendingRequestCount() > 0;
	}

	public final void pushFragment(BaseFragment fragment, String fragmentTag) {
		navigationController.pushFragment(fragment, fragmentTag, false);
	}

	@Override
	public SpiceManager getSpiceManager() {
		return spiceManager;
	}

	public static final LiveTrainsParentPagerFragment newInstance(CrsCode liveCrsCode,
			CrsCode... filteredCodes) {

		LiveTrainsParentPagerFragment frag = new LiveTrainsParentPagerFragment();
		Bundle arg = new Bundle(2);

		arg.putParcelable(EXTRA_LIVE_CRS_CODE, liveCrsCode);

		// Only the first filter code is kept and any further ones are ignored; null or empty
		// varargs put no filter key, so filteredCrsCode reads back as null.
		if (filteredCodes != null && filteredCodes.length > 0) {
			arg.putParcelable(EXTRA_FILTERED_CRS_CODE, filteredCodes[0]);
		}

		arg.putStringArrayList(NRCC_MESSAGES, null);

		frag.setArguments(arg);
		return frag;
	}

	@Override
	public FragmentStatePagerAdapter getPagerAdapter() {

		// Builds a new adapter from the current codes on each call and keeps it in pagerAdapter.
		pagerAdapter = new LiveFragmentPagerAdapter(getChildFragmentManager(),
				getActivity(),
				liveCrsCode,
				filteredCrsCode);
		return pagerAdapter;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		stationSaveHelper.start();
		// Relies on onCreate having set liveCrsCode; the lookup may give null, which onResume
		// checks before setting the title.
		station = StationLruCache.getInstance().getStationByCode(liveCrsCode.getStationCrs(), getActivity());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// pushFragment and the disruption banner click dereference navigationController, so they
		// need a host that implements NavigationController.
		if (activity instanceof NavigationController) {
			navigationController = (NavigationController) activity;
		}
	}

	@Override
	public boolean onBackPressed() {

		// Custom back handling for live train page via station filter selection
		// return true to consume the back button click

		// get the back stack entry count
		int backStackEntryCount = getFragmentManager().getBackStackEntryCount();

		// Consumes back only when the top entry is named LIVE, the tag openStationFilter pushes
		// the picker under.
		if (backStackEntryCount > 0) {

			String name = getFragmentManager().getBackStackEntryAt(backStackEntryCount - 1)
					.getName();

			if (name.equals(StationsJourneyType.LIVE.name())) {
				// Flag 1 is POP_BACK_STACK_INCLUSIVE, so the LIVE entry itself is popped along
				// with anything above it.
				return getFragmentManager().popBackStackImmediate(StationsJourneyType.LIVE.name(), 1);
			}
		}

		// Returning false leaves the back press to the default handling.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Saved state takes precedence over arguments, so a filter cleared by clearFilter stays
		// cleared after recreation.
		if (savedInstanceState != null) {
			liveCrsCode = savedInstanceState.getParcelable(EXTRA_LIVE_CRS_CODE);
			filteredCrsCode = savedInstanceState.getParcelable(EXTRA_FILTERED_CRS_CODE);
			nrccMessages = savedInstanceState.getStringArray(NRCC_MESSAGES);
		} else {
			Bundle arguments = getArguments();
			liveCrsCode = arguments.getParcelable(EXTRA_LIVE_CRS_CODE);
			filteredCrsCode = arguments.getParcelable(EXTRA_FILTERED_CRS_CODE);
			nrccMessages = arguments.getStringArray(NRCC_MESSAGES);
		}

		// Created before super.onCreate; liveCrsCode must be non-null here or getStationCrs
		// throws.
		stationSaveHelper = new StationSaveHelper<>(this,
				liveCrsCode.getStationCrs());

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		// The helper's items are added before the live_trains items.
		stationSaveHelper.createOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.live_trains, menu);
	}

	@Override
	public void onDestroy() {
		stationSaveHelper.stop();
		stationSaveHelper = null;
		liveCrsCode = null;

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_filter:
			openStationFilter();
			return true;

		case R.id.action_refresh:
			BusProvider.getInstance()
					.getBus()
					.post(new LiveTrainsEvents$DepartureBoardRefreshEvent());
			return true;

		default:
			// The save helper gets the first chance at other items; if it returns false the item
			// falls through to super.
			return stationSaveHelper.handleMenuItem(item) ||
					super.onOptionsItemSelected(item);

		}
	}

	@Override
	public void onPause() {
		// Unregisters and removes the listener before stopping, mirroring onResume; shouldStop
		// runs only on a started manager.
		bus.unregister(this);
		spiceManager.removeSpiceServiceListener(spiceListener);
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		stationSaveHelper.updateMenu(menu);
		// Read once, so exactly one of the two items is visible.
		final boolean refreshing = isRefreshing();
		menu.findItem(R.id.action_refresh)
				.setVisible(!refreshing);
		menu.findItem(R.id.action_refreshing)
				.setVisible(refreshing);
	}

	@Override
	public void onResume() {
		super.onResume();
		bus.register(this);
		spiceManager.start(getActivity());
		spiceManager.addSpiceServiceListener(spiceListener);
		if (station != null) {
			mAppCompatActivity.getSupportActionBar().setTitle(station.getName());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(EXTRA_LIVE_CRS_CODE, liveCrsCode);
		outState.putParcelable(EXTRA_FILTERED_CRS_CODE, filteredCrsCode);
		outState.putStringArray(NRCC_MESSAGES, nrccMessages);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The banner is inflated with each new view, and only its fixed text is set here; the
		// message array is attached by showDisruptionBanner.
		disruptionView = getDisruptionStub().inflate();

		((TextView) disruptionView.findViewById(R.id.disruption))
				.setText(getActivity().getString(R.string.nrccmessages_banner_text));

		if (nrccMessages != null) {
			showDisruptionBanner(nrccMessages);
		} else {
			hideDisruptionBanner();
		}

		// A filter needs both a non-null code and a non-empty CRS string; otherwise the filter
		// stub is never inflated and filterView stays null.
		boolean filterActive = (filteredCrsCode != null && !TextUtils.isEmpty(filteredCrsCode.getCrsCode()));

		if (filterActive) {

			filterView = getFilterStub().inflate();

			filterTitleView = filterView.findViewById(R.id.filter_title);

            final String stationName = StationLruCache.getInstance()
                    .getStationByCode(filteredCrsCode.getCrsCode(), getActivity())
                    .getName();

            // plural variant 0 for names longer than 8 characters in portrait mode, otherwise 1
            final boolean useMultipleLines = !(!TextUtils.isEmpty(stationName) &&
                    stationName.length() > 8
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

            // The quantity only chooses between the two plural variants; it counts nothing.
            filterTitleView.setText(getResources()
                    .getQuantityString(R.plurals.filter_via_station, useMultipleLines ? 1 : 0, stationName));


			cancelFilterButton = filterView.findViewById(R.id.cancel_filter);
            // The click goes through the static helper to clearFilter on this instance.
            cancelFilterButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onFilterClearClicked(LiveTrainsParentPagerFragment.this);
				}
			});
		}
	}

	public void showDisruptionBanner(final String[] messages) {

		// Array equals compares references, so any other array object replaces the field, even
		// with equal contents.
		if (!messages.equals(nrccMessages)) {
			nrccMessages = messages;
		}

		// The click reads nrccMessages when it happens, so a later replacement of the array is
		// what the list shows.
		disruptionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigationController.pushFragment(NrccMessagesListFragment.createWithMessageArray(
                                getNrccMessages(LiveTrainsParentPagerFragment.this)), NrccMessagesListFragment.TAG,
						true);
			}
		});

		disruptionView.setVisibility(View.VISIBLE);

	}

	public void hideDisruptionBanner() {
		disruptionView.setVisibility(View.GONE);
        // Dropping the listener stops a hidden banner from opening the message list.
        disruptionView.setOnClickListener(null);
	}

	/**
	 * Only cancelled, failed, processed and succeeded requests invalidate the menu, which makes
	 * onPrepareOptionsMenu check isRefreshing again.
	 */
	public final class SpiceListener implements SpiceServiceListener {

		@Override
		public void onRequestAdded(CachedSpiceRequest<?> request, RequestProcessingContext context) {
		}

		@Override
		public void onRequestSucceeded(CachedSpiceRequest<?> request, RequestProcessingContext context) {
			invalidateMenu();
		}

		@Override
		public void onRequestAggregated(CachedSpiceRequest<?> request, RequestProcessingContext context) {
		}

		@Override
		public void onRequestNotFound(CachedSpiceRequest<?> request, RequestProcessingContext context) {
		}

		@Override
		public void onRequestProgressUpdated(CachedSpiceRequest<?> request, RequestProcessingContext context) {
		}

		@Override
		public void onRequestFailed(CachedSpiceRequest<?> request, RequestProcessingContext context) {
			invalidateMenu();
		}

		@Override
		public void onRequestCancelled(CachedSpiceRequest<?> request, RequestProcessingContext context) {
			invalidateMenu();
		}

		@Override
		public void onRequestProcessed(CachedSpiceRequest<?> request, RequestProcessingContext context) {
			invalidateMenu();
		}

		@Override
		public void onServiceStopped() {
		}
	}

	/**
	 * Saved-state changes are not tracked by this fragment.
	 */
	@Override
	public void setStationSaved(String crsCode, boolean saved) {
	}

	/**
	 * Hands the live code to the station picker in LIVE_FILTERED mode; the LIVE tag is what
	 * onBackPressed looks for to pop back to this board.
	 */
	public final void openStationFilter() {
		final Bundle bundle = new Bundle(1);
		bundle.putParcelable(LiveTrainsParentPagerFragment.EXTRA_LIVE_CRS_CODE, liveCrsCode);
		pushFragment(StationFragmentHelper
				.newInstance(StationsParentFragment.class,
						StationsJourneyType.LIVE_FILTERED,
						StationPickerClient.DEPARTURE_AND_ARRIVALS,
						null,
						bundle),
				StationsJourneyType.LIVE.name());
	}

	/**
	 * Static bridge used by the cancel-filter listener.
	 */
	public static void onFilterClearClicked(LiveTrainsParentPagerFragment fragment) {
		fragment.clearFilter();
	}

    /**
     * Static accessor the disruption banner listener uses to read the current messages.
     */
    public static String[] getNrccMessages(LiveTrainsParentPagerFragment fragment) {
        return fragment.nrccMessages;
    }

    public static NavigationController getNavigationController(LiveTrainsParentPagerFragment fragment) {
        return fragment.navigationController;
    }

    /**
     * Refreshes the given fragment's options menu through invalidateMenu.
     */
    public static void onSpiceRequestFinished(LiveTrainsParentPagerFragment fragment) {
        fragment.invalidateMenu();
    }

}
