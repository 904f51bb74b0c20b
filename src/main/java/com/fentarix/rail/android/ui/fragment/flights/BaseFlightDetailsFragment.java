/*
 * Shows one flight taken from an airport feed, identified by the flight number and optional
 * airline in its arguments. It stays in a loading state until a response holds a match. A pin
 * button stores the shown flight in the pinned-flight preferences. When the shown flight is
 * already pinned, the button opens a confirmation dialog instead, and clearing happens in
 * onUnpinConfirmed. Every change of the flight or of the pin goes through showFlight or
 * updatePinButton, which keep the views and the button label in step with the flight field and the
 * stored pin.
 */
package com.fentarix.rail.android.ui.fragment.flights;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fentarix.rail.android.app.PinnedFlightPreferences;
import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightDirection;
import com.fentarix.rail.android.io.model.flight.FlightQuery;
import com.fentarix.rail.android.io.model.flight.FlightsResponse;
import com.fentarix.rail.android.ui.fragment.dialog.flights.UnpinFlightDialogFragment;
import com.fentarix.rail.android.ui.fragment.flights.adapter.flights.PinnedFlightViewHolder;
import com.fentarix.rail.android.ui.views.ProgressStatusView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * One flight of an airport's feed, found by its flight number and airline; the flight can be
 * pinned to the dashboard, or unpinned when it is the pinned one.
 */
public abstract class BaseFlightDetailsFragment extends BaseFlightFragment implements
        FlightsResponseListener,
        UnpinFlightDialogFragment.UnpinFlightDialogListener {

    public FlightDirection direction;
    public String flightId;
    public String airline;
    /**
     * Null until a matching flight arrives. While it is null the pin button stays hidden, so its
     * click handler always has a flight.
     */
    public Flight flight;

    public PinnedFlightViewHolder viewHolder;
    public View flightView;
    public ProgressStatusView progressView;
    public Button pinButton;

    /**
     * Read once at construction and shared by pinning, unpinning and isPinned.
     */
    public final PinnedFlightPreferences pinnedPrefs = PrefsHelper.getPinnedFlightPreferences();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "flightId" holds the flight number, "flightNumber" the airline (see newInstance).
        Bundle args = getArguments();
        flightId = args.getString("flightId");
        airline = args.getString("flightNumber");
        direction = (FlightDirection) args.getSerializable("direction");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flight_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHolder = new PinnedFlightViewHolder(view);
        // The screen's button pins and unpins, so the row's own unpin X is not shown.
        viewHolder.unpinButton.setVisibility(View.GONE);
        flightView = view.findViewById(R.id.flight_list_item);
        progressView = view.findViewById(R.id.flight_details_progress);
        pinButton = view.findViewById(R.id.flight_details_pin_button);
        pinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPinned()) {
                    UnpinFlightDialogFragment.newInstance().show(getChildFragmentManager(),
                            UnpinFlightDialogFragment.TAG5);
                } else {
                    pinnedPrefs.setPinnedFlight(new FlightQuery(flight));
                    updatePinButton();
                }
            }
        });
        // Starts every view in the loading state, since no response has arrived yet.
        showFlight(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(flightId);
    }

    @Override
    public FlightsResponseListener getResponseListener() {
        return this;
    }

    @Override
    public void onFlightsLoaded(FlightsResponse<Flight> response) {
        // Responses that arrive after the view is destroyed are ignored, because the views below
        // would no longer be valid.
        if (response == null || getView() == null) {
            return;
        }
        Flight found = null;
        for (Flight f : response.getFlights()) {
            // The first flight whose number matches wins. A null airline matches any airline, so
            // with flight number BA123 and no airline, the first BA123 in the feed is shown.
            if (f.getFlightNumber() != null && f.getFlightNumber().equals(flightId)
                    && (airline == null || airline.equals(f.getAirline()))) {
                found = f;
                break;
            }
        }
        // Every later response reshows the match, which keeps the details current. If a flight is
        // already shown and no match is found, the shown flight stays.
        if (found != null) {
            showFlight(found);
        } else if (flight == null) {
            progressView.showMessage(getString(R.string.flight_details_not_found));
        }
    }

    @Override
    public void onRequestFailed(SpiceException exception) {
        // A flight already shown stays; otherwise the failure is told.
        if (flight == null && getView() != null) {
            progressView.showMessage(getString(R.string.flight_live_load_error));
        }
    }

    @Override
    public void onUnpinConfirmed() {
        pinnedPrefs.clearPinnedFlight();
        // Refreshes only the label. The flight stays on screen and can be pinned again.
        updatePinButton();
    }

    public final void showFlight(Flight flight) {
        this.flight = flight;
        if (flight == null) {
            flightView.setVisibility(View.GONE);
            pinButton.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            // Loading replaces any earlier status message, for example the not-found text.
            progressView.showLoading();
        } else {
            progressView.hideStatus();
            progressView.setVisibility(View.GONE);
            flightView.setVisibility(View.VISIBLE);
            viewHolder.bindFlight(flight);
            pinButton.setVisibility(View.VISIBLE);
            // The label is set only after flight is assigned, because isPinned reads it.
            updatePinButton();
        }
    }

    public final boolean isPinned() {
        FlightQuery query = pinnedPrefs.getPinnedFlight();
        // Only the flight number and direction are compared, not the airline. A pinned BA123
        // departure does not count as pinned on the BA123 arrival screen.
        return query != null && flight != null && flight.getFlightNumber().equals(query.getFlightNumber())
                && flight.getDirection() == query.getDirectionValue();
    }

    public final void updatePinButton() {
        pinButton.setText(isPinned() ? R.string.flight_details_unpin : R.string.flight_details_pin);
    }
}
