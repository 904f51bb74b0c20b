/*
 * Shows one direction of flights as a searchable list. The direction is read from the fragment
 * arguments, a FlightAdapter is built for it once the activity exists, and each loaded
 * FlightsResponse for that direction is handed to the adapter. Text typed in the search box
 * becomes the adapter's filter, and the clear button resets it. A data observer on the adapter
 * switches between the list, a no-results message and a blank status view. onPause saves the
 * scroll state so that the next applied response can restore it once.
 */
package com.fentarix.rail.android.ui.fragment.flights;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.rail.android.app.PinnedFlightPreferences;
import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightDirection;
import com.fentarix.rail.android.io.model.flight.FlightsResponse;
import com.fentarix.rail.android.ui.fragment.base.RecyclerViewDataObserver;
import com.fentarix.rail.android.ui.fragment.dialog.flights.UnpinFlightDialogFragment;
import com.fentarix.rail.android.ui.fragment.flights.adapter.flights.FlightAdapter;
import com.fentarix.rail.android.ui.fragment.flights.adapter.flights.FlightDelegateAdapterFlight;
import com.fentarix.rail.android.ui.fragment.flights.adapter.flights.FlightFlightViewModel;
import com.fentarix.rail.android.ui.fragment.flights.adapter.flights.PinnedFlightDelegateAdapterFlight;
import com.fentarix.rail.android.ui.fragment.flights.adapter.flights.PinnedFlightFlightViewModel;
import com.fentarix.rail.android.ui.views.ProgressStatusView;
import com.fentarix.rail.android.util.ConnectionUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.thameslinkgreatnorthern.ontrack.R;

public class BaseSearchFlightsFragment extends BaseFlightFragment implements
        FlightsResponseListener,
        UnpinFlightDialogFragment.UnpinFlightDialogListener {

    public FlightDirection flightDirection;
    public EditText searchEditText;
    public ImageView clearButton;
    public RecyclerView recyclerView;
    public ProgressStatusView progressView;
    public FlightAdapter adapter;
    /**
     * Set from the last applied response, true when that response had no count; while it is true,
     * handleResponse only applies responses that also lack a count.
     */
    public boolean hasMore = false;
    /**
     * Layout manager state saved in onPause; the next restoreScrollPosition uses it and then
     * clears it, so it is restored at most once.
     */
    public Parcelable savedScrollState = null;

    public PrefsHelper prefs = PrefsHelperFactory.getInstance();
    public PinnedFlightPreferences pinnedPrefs =
            PrefsHelper.getPinnedFlightPreferences();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has read flightDirection, so the adapter is built for the right
        // direction.
        setupList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_flights, container, false);

        searchEditText =
                (EditText) view.findViewById(R.id.fragment_search_flights_search_edit_text);
        clearButton = view.findViewById(R.id.fragment_search_flights_search_clear);
        recyclerView = view.findViewById(R.id.fragment_search_flights_list);
        progressView =
                (ProgressStatusView) view.findViewById(R.id.fragment_search_flights_progress);

        return view;
    }

    @Override
    public void onPause() {
        // Saved before super.onPause so the position survives while the fragment is away and is
        // reapplied with the next loaded data.
        saveScrollPosition();
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before updateSearchHint, which picks the arrivals hint only when the direction
        // is ARRIVAL.
        readFlightDirection();
        setupListeners();
        updateSearchHint();
    }

    @Override
    public void onUnpinConfirmed() {
        pinnedPrefs.getPinnedFlight();
        // Clears the stored pin, then drops the pinned row from the top of the list if it is
        // there.
        pinnedPrefs.clearPinnedFlight();
        adapter.removePinnedItem();
    }

    /**
     * Does nothing here; a subclass can override it to act on the chosen flight, and only non-null
     * flights reach it.
     */
    public void onFlightSelected(Flight flight) {
    }

    @Override
    public void onFlightsLoaded(FlightsResponse<Flight> response) {
        handleResponse(response);
        // Stamped after handling, even when the response was ignored because of its direction or
        // codes.
        recordLastUpdate();
    }

    @Override
    public void onRequestFailed(SpiceException exception) {
        showLoadError();
    }

    public void showResults() {
        progressView.hideStatus();
        progressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showMessage(String message) {
        progressView.showMessage(message);
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * True both when no rows are laid out and when the first visible row is position 0, that is,
     * when the list sits at its top.
     */
    public boolean isListEmpty() {
        return recyclerView.getChildCount() == 0 || getFirstVisiblePosition() == 0;
    }

    public final void handleResponse(FlightsResponse<Flight> response) {
        // Null responses and responses for the other direction are ignored, so this fragment never
        // shows the other direction's flights.
        if (response != null && response.getDirection() == flightDirection) {
            // Applied only when the response carries no codes and either hasMore is false or this
            // response has no count. Example: a first response without a count is applied and sets
            // hasMore to true; after that any response with a count is skipped, while responses
            // without one keep being applied.
            if (response.getCodes().isEmpty() && (!hasMore || !response.hasCount())) {
                hasMore = !response.hasCount();

                adapter.setFlights(response.getFlights());

                // Restored after the new items are set, so the saved position applies to the
                // rebuilt list.
                restoreScrollPosition();
            }
        }
    }

    @Override
    public FlightsResponseListener getResponseListener() {
        return this;
    }

    public final void readFlightDirection() {
        Bundle args = getArguments();
        // If the key is missing, flightDirection keeps its value (null at first), and the search
        // hint then falls back to departures.
        if (args.containsKey("flightDirection")) {
            flightDirection =
                    (FlightDirection) args.get("flightDirection");
        }
    }

    public final int getFirstVisiblePosition() {
        // The cast holds because setupList installs a LinearLayoutManager; with no rows the result
        // is RecyclerView.NO_POSITION.
        return ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
    }

    public final void restoreScrollPosition() {
        if (savedScrollState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(savedScrollState);
        }

        savedScrollState = null;
    }

    public final void saveScrollPosition() {
        savedScrollState = recyclerView.getLayoutManager().onSaveInstanceState();
    }

    public final void recordLastUpdate() {
        // Only stamped while connected, so loads made offline leave the stored time unchanged.
        if (ConnectionUtils.isNetworkConnected()) {
            long now = System.currentTimeMillis();
            prefs.setFlightsLastUpdated(now);
        }
    }

    public final void updateSearchHint() {
        if (flightDirection != null && flightDirection.equals(FlightDirection.ARRIVAL)) {
            searchEditText.setHint(getString(R.string.flight_search_input_hint_arrivals));
        } else {
            searchEditText.setHint(getString(R.string.flight_search_input_hint_departures));
        }
    }

    public final void setupList() {
        recyclerView.setHasFixedSize(true);

        // One listener object serves both plain flight rows and the pinned row.
        ItemClickListener clickListener = new ItemClickListener();
        adapter = new FlightAdapter(clickListener, clickListener,
                getResources(), flightDirection);
        // Registered before the adapter is attached, so the first setFlights already moves the
        // view from loading to results or a message.
        adapter.registerAdapterDataObserver(new FlightsObserver());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Loading stays visible until the observer reacts to the first data change.
        progressView.showLoading();
    }

    public final void setupListeners() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to default handling; filtering is
                // driven by the text watcher.
                return false;
            }
        });

        searchEditText.addTextChangedListener(new FlightSearchInputWatcher());

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets both the box and the adapter's filter to the empty-input string.
                searchEditText.setText(getString(R.string.flight_search_input_empty));
                adapter.setFilter(getString(R.string.flight_search_input_empty));
            }
        });
    }

    public final void showLoadError() {
        // A count of 0 or 1 means at most the title separator is shown, so a list that already has
        // flights stays visible when a refresh fails.
        if (adapter.getItemCount() <= 1) {
            showMessage(getString(R.string.flight_live_load_error));
        }
    }

    /**
     * Routes clicks from both row delegates to openFlight, and unpin clicks to an
     * UnpinFlightDialogFragment shown through the child fragment manager.
     */
    public class ItemClickListener implements
            FlightDelegateAdapterFlight.FlightInteractionListener,
            PinnedFlightDelegateAdapterFlight.PinInteractionListener {

        private ItemClickListener() {
        }

        @Override
        public void onFlightClicked(FlightFlightViewModel item) {
            openFlight(item);
        }

        @Override
        public void onItemClick(PinnedFlightFlightViewModel item) {
            // The pinned view model is accepted by openFlight, which takes FlightFlightViewModel,
            // so its flight field is read the same way.
            openFlight(item);
        }

        @Override
        public void onUnpinClick(PinnedFlightFlightViewModel item) {
            UnpinFlightDialogFragment.newInstance().show(getChildFragmentManager(),
                    UnpinFlightDialogFragment.TAG5);
        }

        public final void openFlight(FlightFlightViewModel item) {
            Flight flight = item.flight;
            // Rows with no flight are ignored.
            if (flight != null) {
                onFlightSelected(flight);
            }
        }
    }

    public class FlightSearchInputWatcher implements TextWatcher {
        private FlightSearchInputWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit refilters the list, and the clear button is hidden while the box is
            // empty.
            adapter.setFilter(s.toString());
            clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ?
                    View.INVISIBLE : View.VISIBLE);
        }
    }

    public class FlightsObserver extends RecyclerViewDataObserver {
        private FlightsObserver() {
        }

        @Override
        public void onChanged() {
            if (isResumed()) {
                // Each built list holds the title separator, placed after the pinned row if there
                // is one, so 1 or fewer items means no flight rows and the no-results message
                // shows instead.
                if (adapter.getItemCount() <= 1) {
                    showMessage(getString(R.string.flight_no_results_found));
                } else {
                    showResults();
                }
            } else {
                // When the fragment is not resumed, an empty message hides the list rather than
                // showing it.
                showMessage("");
            }
        }
    }
}
