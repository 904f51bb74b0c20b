/*
 * Shows one page of live trains, either departures or arrivals, for one station with an optional
 * filter station, loading it through a RoboSpice request. onCreate takes the station, type, filter
 * and last response from saved state or the arguments, and onViewCreated seeds the adapter with
 * that response. Loading starts from onResume or from a refresh event on the Otto bus, and the
 * request field doubles as the in-flight guard. The response listener stores the result, updates
 * the parent's disruption banner and shows the list, or shows an error as the empty text.
 */
package com.fentarix.rail.android.ui.fragment.live;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.DepartureBoardRequest;
import com.fentarix.rail.android.io.model.nre.DepartureBoardResponse;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.SpecifiedStationDetail;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.fentarix.rail.android.io.model.nre.StoppingPatternType;
import com.fentarix.rail.android.io.request.nre.DepartureBoardsSpiceRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseListFragment;
import com.fentarix.rail.android.ui.fragment.base.Spiced;
import com.fentarix.rail.android.ui.fragment.callingpoints.CallingPointDepartureApiFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.TimeOffset;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.Arrays;

/**
 * List view for a single page at a time.
 */
public class LiveTrainListViewFragment extends BaseListFragment {

    private static final String EXTRA_LIVE_TYPE = "extra_live_type";
    private static final String EXTRA_LIVE_CRS_CODE = "extra_live_crs_code";
    private static final String EXTRA_FILTERED_CRS_CODE = "extra_filtered_crs_code";
    private static final String STATE_LIVE_RESPONSE = "state_live_response";

    /**
     * Only the first filter code is kept, and the type is stored as its ordinal, so the enum order
     * must match when it is read back in onCreate.
     */
    public static final LiveTrainListViewFragment newInstance(CrsCode crsCode,
                                                              StoppingPatternType type,
                                                              CrsCode... filterCrsCode) {

        LiveTrainListViewFragment fragment = new LiveTrainListViewFragment();

        final Bundle bundle = new Bundle(3);
        bundle.putInt(EXTRA_LIVE_TYPE, type.ordinal());
        bundle.putParcelable(EXTRA_LIVE_CRS_CODE, crsCode);
        if (filterCrsCode != null && filterCrsCode.length > 0) {
            bundle.putParcelable(EXTRA_FILTERED_CRS_CODE, filterCrsCode[0]);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Subscribers are registered in onStart and unregistered in onStop, so bus events reach this
     * page only while it is started.
     */
    public final Bus eventBus = BusProvider.getInstance().getBus();

    public StoppingPatternType stoppingPatternType;
    public CrsCode crsCode;
    public CrsCode filteredCrs;

    /**
     * Non-null while a request is in flight; requestDepartureBoards skips unforced calls until the
     * listener or onStop clears it.
     */
    public DepartureBoardsSpiceRequest request;
    /**
     * Last successful response, kept across recreation through the saved state and cleared on
     * failure.
     */
    public DepartureBoardResponse response;

    public LiveTrainsListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments, and only saved state can restore a previous
        // response, so a fresh page starts with no data.
        if (savedInstanceState != null) {
            stoppingPatternType = StoppingPatternType.values()[savedInstanceState.getInt(EXTRA_LIVE_TYPE)];
            crsCode = savedInstanceState.getParcelable(EXTRA_LIVE_CRS_CODE);
            filteredCrs = savedInstanceState.getParcelable(EXTRA_FILTERED_CRS_CODE);
            response = savedInstanceState.getParcelable(STATE_LIVE_RESPONSE);

        } else {
            stoppingPatternType = StoppingPatternType.values()[getArguments()
                    .getInt(EXTRA_LIVE_TYPE)];
            crsCode = getArguments().getParcelable(EXTRA_LIVE_CRS_CODE);
            filteredCrs = getArguments().getParcelable(EXTRA_FILTERED_CRS_CODE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Change divider to our preferred divider!
        final ListView listView = getListView();
        listView.setDivider(getResources().getDrawable(R.drawable.list_view_divider));

        adapter = new LiveTrainsListAdapter(getActivity(), stoppingPatternType);
        // A null response clears the adapter, so a new page starts empty and onStart then triggers
        // a load.
        adapter.updateItems(response);
        setListAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        eventBus.register(this);

        // An empty adapter means there is nothing to show yet: the list is hidden behind the
        // progress state and a refresh is posted; a page restored with data skips both.
        if (adapter.isEmpty()) {
            setListShown(false);
            postRefreshEvent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Not forced, so it does nothing while a request started in onStart's refresh is still
        // running.
        requestDepartureBoards(false);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);

        // Clearing the field matters: without it the next onResume would see a stale request and
        // never load again.
        if (getSpiceManager() != null && request != null) {
            request.cancel();
            request = null;
        }

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_LIVE_TYPE, stoppingPatternType.ordinal());
        outState.putParcelable(EXTRA_LIVE_CRS_CODE, crsCode);
        outState.putParcelable(EXTRA_FILTERED_CRS_CODE, filteredCrs);
        outState.putParcelable(STATE_LIVE_RESPONSE, response);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        StationJourneyDetail detail = adapter.getItem(position);
        // Tells the detail whether it is an arrival or departure before the calling points screen
        // opens; this changes the adapter's own item.
        detail.setDepartureOrArrival(stoppingPatternType);

        getNavigationController().pushFragment(
                CallingPointDepartureApiFragment.newInstance(detail),
                null,
                true);
    }

    @Subscribe
    public void onRequestSuccessEvent(LiveTrainsEvents$DepartureBoardRequestSuccessEvent event) {
        // Both result events only re-show the list and redraw rows; the data itself arrives
        // through the listener.
        setListShown(true);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onRequestErrorEvent(LiveTrainsEvents$DepartureBoardRequestErrorEvent event) {
        setListShown(true);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onRefreshEvent(LiveTrainsEvents$DepartureBoardRefreshEvent event) {
        // Clearing the filter only affects the next request built; if one is already in flight,
        // the unforced call below returns early and it keeps its filter.
        if (event.clearFilter) {
            filteredCrs = null;
        }
        requestDepartureBoards(false);
    }

    @Override
    public Drawable getEmptyDrawable() {
        return null;
    }

    @Override
    public CharSequence getEmptyText() {
        return getText(R.string.empty_list_no_search_results);
    }

    @Override
    public CharSequence getEmptySubtitle() {
        return null;
    }

    @Override
    public void onListReady(View view) {
        // Unlike onStart, this always posts a refresh, hiding the list first only when nothing is
        // loaded.
        if (adapter.isEmpty()) {
            setListShown(false);
        }
        postRefreshEvent();
    }

    public final void requestDepartureBoards(boolean force) {
        SpiceManager spiceManager = getSpiceManager();
        if (spiceManager == null) {
            return;
        }

        // Guards run in order: no spice manager means no load at all, an unforced call yields to a
        // running request, and a forced call cancels the old request before replacing it.
        if (!force && request != null) {
            return;
        }

        // Cancel the previous request first
        if (force && request != null) {
            spiceManager.cancel(request);
        }

        // Build a spice request
        final DepartureBoardRequest departureBoard = new DepartureBoardRequest();
        departureBoard.setSpecifiedStation(new SpecifiedStationDetail()
                .setPrimaryStationCrs(crsCode.getStationCrs()));
        request = new DepartureBoardsSpiceRequest(
                departureBoard,
                stoppingPatternType,
                filteredCrs != null ? filteredCrs.getCrsCode() : null);

        spiceManager.execute(request, new DepartureBoardResponseListener());
    }

    public final void notifyParentEmptyList() {
        // The parent must be a LiveTrainsParentPagerFragment, otherwise the cast throws
        // ClassCastException.
        LiveTrainsParentPagerFragment parent = (LiveTrainsParentPagerFragment) getParentFragment();
        parent.hideDisruptionBanner();
    }

    public final void showMessages(String[] messages) {
        LiveTrainsParentPagerFragment parent = (LiveTrainsParentPagerFragment) getParentFragment();
        parent.showDisruptionBanner(messages);
    }

    public final void showResponse(DepartureBoardResponse response) {
        // A null response is ignored, so whatever was shown before stays.
        if (response == null) {
            return;
        }
        this.response = response;
        adapter.updateItems(this.response);
        // Any non-null list, even an empty one, goes to the banner; only a null list hides it.
        // Every element must be a String or the array copy throws ArrayStoreException.
        if (this.response.getNrccMessages() != null) {
            Object[] messages = this.response.getNrccMessages().toArray();
            showMessages(Arrays.copyOf(messages, messages.length, String[].class));
        } else {
            notifyParentEmptyList();
        }
        setListShown(true);
    }

    public final void showError(String message) {
        // Clearing the items lets the list fall back to its empty view, which now shows this
        // message.
        setEmptyText(message);
        response = null;
        adapter.updateItems(null);
        setListShown(true);
    }

    /**
     * Gets the spice manager from the parent fragment or the activity.
     */
    public final SpiceManager getSpiceManager() {
        // The parent fragment is asked first and the activity second; null makes
        // requestDepartureBoards a no-op.
        if (getParentFragment() instanceof Spiced) {
            return ((Spiced) getParentFragment()).getSpiceManager();
        } else if (getActivity() instanceof Spiced) {
            return ((Spiced) getActivity()).getSpiceManager();
        } else {
            return null;
        }
    }

    public final void postRefreshEvent() {
        // Posting on the bus from BusProvider reaches every subscriber registered there for this
        // event, including this page when it is started.
        BusProvider.getInstance().getBus().post(new LiveTrainsEvents$DepartureBoardRefreshEvent());
    }

    public class DepartureBoardResponseListener implements RequestListener<DepartureBoardResponse> {

        /**
         * Private, so only this fragment creates listeners, each bound to its own page.
         */
        private DepartureBoardResponseListener() {}

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The finished request is cleared
            request = null;

            String error = null;
            Throwable cause = spiceException.getCause();
            // A journey error carries the server's message and takes priority; network and
            // no-network failures map to fixed strings. Any other failure is only logged and
            // leaves the shown items and empty text as they were.
            if (cause instanceof JourneyResultException) {
                error = ((JourneyResultException) cause).getResponseError();
            } else if (spiceException instanceof NetworkException) {
                error = getString(R.string.request_error_network_error);
            } else if (spiceException instanceof NoNetworkException) {
                error = getString(R.string.empty_list_no_network);
            } else {
                QLog.debug("Request Error? ", spiceException);
            }

            // Let the user know what went wrong!
            if (error != null) {
                showError(error);
            }

            // Reset the response
            response = null;
        }

        @Override
        public void onRequestSuccess(DepartureBoardResponse response) {
            // The finished request is cleared
            request = null;

            // Store the response as our own
            LiveTrainListViewFragment.this.response = response;

            // Update our internal time offset
            TimeOffset.getInstance().setOffset(LiveTrainListViewFragment.this.response
                    .getGeneratedTime());

            // Update data
            showResponse(response);
        }

    }

}
