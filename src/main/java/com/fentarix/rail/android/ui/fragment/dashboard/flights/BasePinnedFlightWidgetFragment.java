package com.fentarix.rail.android.ui.fragment.dashboard.flights;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.fentarix.rail.android.app.PinnedFlightPreferences;
import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.cache.CacheLoadResponseListener;
import com.fentarix.rail.android.app.cache.flight.PinnedFlightCache;
import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightQuery;
import com.fentarix.rail.android.io.model.flight.FlightsResponse;
import com.fentarix.rail.android.io.request.flight.FlightsRequest;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment;
import com.fentarix.rail.android.ui.fragment.dialog.flights.SelectFlightOperatorDialogFragment;
import com.fentarix.rail.android.ui.fragment.dialog.flights.UnpinFlightDialogFragment;
import com.fentarix.rail.android.ui.fragment.flights.FlightsResponseListener;
import com.fentarix.rail.android.ui.fragment.flights.adapter.flights.PinnedFlightViewHolder;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Widget displaying the Pinned Flight <br>
 */
public class BasePinnedFlightWidgetFragment
        extends BaseWidgetFragment
        implements FlightsResponseListener, UnpinFlightDialogFragment.UnpinFlightDialogListener, SelectFlightOperatorDialogFragment.SelectFlightOperatorDialogListener {

    public static final String TAG = BasePinnedFlightWidgetFragment.class.getSimpleName();

    public PrefsHelper prefsHelper = PrefsHelperFactory.getInstance();

    public PinnedFlightViewHolder viewHolder;
    public PinnedFlightPreferences preferences;

    public FlightQuery query;
    public FlightsRequest request;

    public ImageButton settingsButton;
    public List<List<Flight>> flightLists;
    public Flight pinnedFlight;
    public Handler handler;
    public UpdateRunnable updateRunnable;
    public FlightsRequestListener requestListener;

    public LinearLayout flightWidget;
    public RelativeLayout errorView;
    public FrameLayout emptyView;

    public long lastUpdate = -1;
    public boolean flightFound = false;
    public boolean fromCache = false;

    public final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);

    /**
     * Fetches cached flight meeting the current query
     */
    public final void loadPinnedFlight() {

        // check query is not null
        query = preferences.getPinnedFlight();
        if(query != null) {
            // query cache based on the direction
            String tag = query.getDirection().name();
            PinnedFlightCache cache = new PinnedFlightCache();
            cache.loadByTag(tag, new CacheLoadResponseListener<Flight>() {
                @Override
                public void onResponse(Flight response) {
                    // A cache hit is ignored once a live response has already found the flight, or
                    // once the fragment is no longer resumed, so stale cache data never overwrites
                    // fresh data.
                    if (!flightFound && isResumed()) {
                        if (response != null) {
                            // fromCache tells handleFlights not to unpin while a cached flight is
                            // shown and no live data has arrived yet.
                            fromCache = true;
                            // update flights with the cache response
                            List<Flight> pinnedFlightArray = new ArrayList<>(Arrays.asList(response));
                            handleFlights(pinnedFlightArray);
                        } else {
                            fromCache = false;
                        }
                    }
                }
            });
        } else {
            // With no pin stored, an empty list drives handleFlights to its empty or unpinned
            // branches.
            handleFlights(new ArrayList<Flight>());
        }
    }

    /**
     * On click event for viewing details of the pinned flight
     */
    public void onClickPinnedFlight(View view) {
        if(query != null && pinnedFlight != null) {
            openFlightDetails(pinnedFlight);
        }
    }

    public void openFlightDetails(Flight pinnedFlight) {
        // base case, override in subclass
    }

    /**
     * Creates and returns an updated flight request instance based on the query
     */
    public FlightsRequest createRequest(FlightQuery query) {
        // base case, override in subclass
        return null;
    }

    public ArrayList<String> getOperatorNames() {
        return new ArrayList<String>();
    }

    /**
     * Removes the cached flight based on the query direction
     */
    public final void removeCachedFlight() {
        if(query == null || query.getDirection() == null) {
            return;
        }
        String tag = query.getDirection().name();
        PinnedFlightCache cache = new PinnedFlightCache();
        cache.deleteByTag(tag);
    }


    public final void showUnpinnedState() {
        flightWidget.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        setWidgetTitle(getString(R.string.flight_pinned_flight_widget_unpinned_title));
    }

    /**
     * Updates the UI to show the pinned flight, or the empty state if there is none
     */
    public final void showFlight(Flight pinnedFlight) {
        this.pinnedFlight = pinnedFlight;
        errorView.setVisibility(View.GONE);
        flightWidget.setVisibility(this.pinnedFlight != null ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(this.pinnedFlight != null ? View.GONE : View.VISIBLE);
        settingsButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_flight_pin));
        if (this.pinnedFlight != null) {
            setWidgetTitle(getString(R.string.flight_pinned_flight_widget_pinned_title));
            settingsButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gag_primary));
            viewHolder.bindFlight(this.pinnedFlight);
            lastUpdate = prefsHelper.getFlightsLastUpdated();
        } else {
            setWidgetTitle(getString(R.string.flight_pinned_flight_widget_unpinned_title));
            settingsButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gag_button_text_dark));
            lastUpdate = -1;
        }
    }

    /**
     * Starts a runnable to update the latest flight
     */
    public final void startUpdates() {
        // Each start creates a new handler, runnable and listener. stopUpdates must run first, as
        // onConnectionRestored does, or the earlier runnable keeps posting itself.
        flightLists = new ArrayList<>();
        request = createRequest(query);
        updateRunnable = new UpdateRunnable(request);
        requestListener = new FlightsRequestListener(this);

        handler = new Handler();
        handler.post(updateRunnable);
    }

    public final void stopUpdates() {
        // Resetting these flags lets the next cache load and response be treated as fresh.
        fromCache = false;
        flightFound = false;
        if(handler != null) {
            handler.removeCallbacks(updateRunnable);
        }
    }

    /**
     * Unpins the Flight Widget after removing the cached flight and clearing stored prefs
     */
    public final void unpinFlight() {
        // The cache entry is removed while query is still set, because removeCachedFlight needs
        // its direction; query is cleared last.
        removeCachedFlight();
        showFlight(null);
        preferences.clearPinnedFlight();
        pinnedFlight = null;
        query = null;
    }

    /**
     * Caches the selected flight
     */
    public final void cacheFlight(Flight flight) {
        if(query == null || query.getDirection() == null) {
            return;
        }
        String tag = query.getDirection().name();
        PinnedFlightCache cache = new PinnedFlightCache(flight);
        cache.replace(tag);
    }

    /**
     * Called when a flight operator has been selected
     */
    @Override
    public void onOperatorSelected(final String operatorName) {
        // base implementation, override in subclass
    }

    /**
     * Compares the flight number of the stored pinned flight with the loaded flights
     * @param response loaded flights, or null if none could be loaded
     */
    public final void handleFlights(List<Flight> response) {

        // reload the pinned query in case it has changed
        query = preferences.getPinnedFlight();

        // A non-empty response is matched on flight number. A pin whose flight is absent from a
        // successful list is treated as no longer active and is unpinned.
        if (query != null && response != null && response.size() > 0) {
            // update the UI with the appropriate pinned UI, depending on whether a matching flight has been found
            Flight tempFlight = null;
            String flightNumber = query.getFlightNumber();
            for (Flight flight : response) {
                if (flight.getFlightNumber().equals(flightNumber)) {
                    tempFlight = flight;
                    break;
                }
            }
            if (tempFlight != null) {
                // cache new flight instance
                cacheFlight(tempFlight);

                // update UI
                showFlight(tempFlight);
            } else {
                // unpin pinned flight is no longer active
                unpinFlight();
                showFlight(null);
            }
            // Once set, later cache callbacks are ignored until stopUpdates resets the flag.
            flightFound = true;
        } else if (flightFound && query != null && response == null) {
            // a failed load keeps the flight already found on screen
        } else if (!flightFound && !fromCache && query != null) {
            // show the unpinned state as no cache is available or response was null
            showUnpinnedState();
            flightFound = false;
        } else {
            // unless a cached flight is shown, clear the pinned flight
            if(!fromCache) {
                showFlight(null);
                unpinFlight();
            }
            flightFound = false;
        }
        setEmptyViewVisible(false);
    }

    /**
     * Called on regular list update
     *
     * @param response returned by flight list request
     */
    @Override public void onFlightsLoaded(final FlightsResponse<Flight> response) {
        if (response != null) {
            handleFlights(response.getFlights());
        } else {
            handleFlights(null);
        }
    }

    /**
     * Notifies that an error occurred during the flight list request
     *
     * @param spiceException describing the error
     */
    @Override public void onRequestFailed(final SpiceException spiceException) {
        handleFlights(null);
    }

    @Override
    public Drawable getSettingsIcon() {
        return ContextCompat.getDrawable(getActivity(), R.drawable.ic_flight_pin);
    }

    /**
     * On click event for unpinning the flight or choosing a flight to pin
     *
     * @param v clicked view
     */
    @Override public void onSettingsClicked(View v) {
        if(query != null && pinnedFlight != null) {
            // a flight is pinned, ask whether it should be unpinned
            UnpinFlightDialogFragment dialog = UnpinFlightDialogFragment.newInstance();
            dialog.show(getChildFragmentManager(), UnpinFlightDialogFragment.TAG);
        } else {
            // no flight is pinned, ask for to select operator of flight to pin
            ArrayList<String> operators = getOperatorNames();
            if(operators != null) {
                // With several operators the user picks one; with exactly one it is used directly.
                // An empty list does nothing.
                if(operators.size() > 1) {
                    SelectFlightOperatorDialogFragment.newInstance(
                            getString(R.string.flight_pin_flight_ask_title),
                            getOperatorNames()
                    ).show(getChildFragmentManager(), SelectFlightOperatorDialogFragment.TAG);
                } else if (operators.size() == 1) {
                    onOperatorSelected(operators.get(0));
                }
            }
        }
    }


    @Override public void onConnectionRestored() {
        stopUpdates();
        startUpdates();
    }

    /**
     * Notification that the user has 'unpinned' the current flight from the widget
     */
    @Override
    public void onUnpinConfirmed() {
        unpinFlight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastUpdate = prefsHelper.getFlightsLastUpdated();
        preferences = PrefsHelper.getPinnedFlightPreferences();
        pinnedFlight = null;
        query = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopUpdates();
    }


    @Override
    public void onResume() {
        super.onResume();
        loadPinnedFlight();
        startUpdates();
    }

    /**
     * The spice manager is started and stopped with the fragment, so requests run only between
     * onStart and onStop.
     */
    @Override public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override public void onStop() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHolder = new PinnedFlightViewHolder(view);
        settingsButton = view.findViewById(R.id.widget_settings_btn);
        flightWidget = view.findViewById(R.id.flight_widget);
        errorView = view.findViewById(R.id.flight_error_view);
        emptyView = view.findViewById(R.id.flight_empty_view);
        // Tapping the empty state behaves the same as the settings button, opening the pin flow.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSettingsClicked(v);
            }
        });
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.flight_pinned_flight_widget;
    }

    @Override
    public View createEmptyView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public int getTitleResId() {
        return R.string.flight_pinned_flight_widget_no_title;
    }

    @Override
    public boolean hasSettingsButton() {
        return true;
    }

    public class UpdateRunnable implements Runnable {

        public FlightsRequest request;

        private UpdateRunnable(FlightsRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            // With no request, for example when no flight is pinned, the listener receives a null
            // response, which handleFlights treats as a failed load.
            if (request != null) {
                spiceManager.execute(request, requestListener);
            } else {
                requestListener.onRequestSuccess(null);
            }
            // Reschedules itself every 30 seconds until stopUpdates removes the callbacks.
            handler.postDelayed(this, 30000);
        }
    }

    /**
     * Adapts Robospice callbacks to FlightsResponseListener; a null target drops the result.
     */
    public class FlightsRequestListener implements RequestListener<FlightsResponse<Flight>> {

        public FlightsResponseListener responseListener;

        private FlightsRequestListener(FlightsResponseListener responseListener) {
            this.responseListener = responseListener;
        }

        @Override public void onRequestFailure(SpiceException spiceException) {
            if (responseListener != null) {
                responseListener.onRequestFailed(spiceException);
            }
        }

        @Override public void onRequestSuccess(FlightsResponse<Flight> flightsResponse) {
            if (responseListener != null) {
                responseListener.onFlightsLoaded(flightsResponse);
            }
        }

    }

}
