/*
 * Holds and fills the views of one flight row. It inflates the row layout and looks up its views
 * once. On each bind it writes the flight's fields, a status icon with an optional warning, the
 * pinned or normal background, and a click listener for the current item. Every bind sets each
 * view, so a recycled holder shows nothing from its previous flight.
 */
package com.fentarix.rail.android.ui.fragment.flights.adapter.flights;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.util.TimeUtils;
import com.thameslinkgreatnorthern.ontrack.R;

public class FlightViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView airportView;
    public TextView airlineView;
    public TextView timeView;
    public TextView flightNumberView;
    public TextView warningView;

    /**
     * Taken from the row view so colours and strings resolve in its context.
     */
    public final Resources resources;

    public FlightViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        this(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flight_list_item, parent, false));
    }

    public FlightViewHolder(View itemView) {
        super(itemView);

        resources = itemView.getResources();
        iconView = itemView.findViewById(R.id.flight_list_icon);
        airportView = itemView.findViewById(R.id.flight_list_airport);
        airlineView = itemView.findViewById(R.id.flight_list_airline);
        timeView = itemView.findViewById(R.id.flight_list_time);
        flightNumberView = itemView.findViewById(R.id.flight_list_flight_number);
        warningView = itemView.findViewById(R.id.flight_list_warning);
    }

    public void bind(FlightFlightViewModel item, FlightDelegateAdapterFlight.FlightInteractionListener listener) {
        bindFlight(item.flight);
        // Set whether or not the row is pinned, so a recycled row never keeps another row's
        // background.
        setPinnedBackground(item.pinned);
        // Set on every bind so a click reports the item now shown, not the one bound before the
        // row was recycled.
        setClickListener(item, listener);
    }

    public final void setPinnedBackground(boolean pinned) {
        if (pinned) {
            itemView.setBackgroundColor(ResourcesCompat.getColor(
                    resources, R.color.flights_list_pinned, null));
        } else {
            itemView.setBackgroundColor(ResourcesCompat.getColor(
                    resources, R.color.gag_background, null));
        }
    }

    public void bindFlight(Flight flight) {
        // Null fields clear the text, so a recycled row does not show values from an
        // earlier flight.
        if (flight.getAirport() != null) {
            airportView.setText(flight.getAirport());
        } else {
            airportView.setText(null);
        }

        if (flight.getAirline() != null) {
            airlineView.setText(flight.getAirline());
        } else {
            airlineView.setText(null);
        }

        if (flight.getScheduledTime() != null) {
            timeView.setText(TimeUtils.formatShortTime(flight.getScheduledTime()));
        } else {
            timeView.setText(null);
        }

        if (flight.getFlightNumber() != null) {
            flightNumberView.setText(flight.getFlightNumber());
        } else {
            flightNumberView.setText(null);
        }

        // Disrupted flights show an alert icon; the warning appears only when the formatter
        // returns text and is hidden otherwise.
        if (flight.isDisrupted()) {
            iconView.setImageResource(R.drawable.ic_flight_status_alert);

            String status = FlightStatusFormatter.getStatusText(flight, resources);
            if (status != null) {
                warningView.setText(status);
                warningView.setVisibility(View.VISIBLE);
            } else {
                warningView.setVisibility(View.GONE);
            }
        } else {
            iconView.setImageResource(R.drawable.ic_flight_status_check);
            // Hidden here too, so a row reused from a disrupted flight loses its warning.
            warningView.setVisibility(View.GONE);
        }
    }

    public final void setClickListener(final FlightFlightViewModel item, final FlightDelegateAdapterFlight.FlightInteractionListener listener) {
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the row ignore clicks.
                if (listener != null) {
                    listener.onFlightClicked(item);
                }
            }
        });
    }
}
