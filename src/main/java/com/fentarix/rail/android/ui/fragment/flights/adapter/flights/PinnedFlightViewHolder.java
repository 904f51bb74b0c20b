/*
 * Row holder for a pinned flight. It extends the shared flight row with a terminal, a gate and a
 * status line, and wires row and unpin taps to a listener. A bind first runs bindFlight to set
 * text and visibility, then replaces the click listeners so they capture the current view model.
 */
package com.fentarix.rail.android.ui.fragment.flights.adapter.flights;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.flight.Flight;
import com.thameslinkgreatnorthern.ontrack.R;

public class PinnedFlightViewHolder extends FlightViewHolder {
    public View listItem;
    public TextView terminalText;
    public TextView gateText;
    public TextView statusText;
    public ImageButton unpinButton;

    public PinnedFlightViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the inflated row itself.
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.flight_pinned_list_item, parent, false));
    }

    /**
     * Views are looked up once here and kept in fields, so a bind does not search the view tree.
     */
    public PinnedFlightViewHolder(View itemView) {
        super(itemView);

        listItem = itemView.findViewById(R.id.flight_list_item);
        terminalText = itemView.findViewById(R.id.flight_terminal);
        gateText = itemView.findViewById(R.id.flight_gate);
        statusText = itemView.findViewById(R.id.flight_pinned_ok_status);
        unpinButton = itemView.findViewById(R.id.pinned_flight_unpin);
    }

    /**
     * Holders are reused, so every view written here must be reset on each bind, including the
     * terminal text when the terminal is null.
     */
    @Override
    public void bindFlight(Flight f) {
        // The base binding runs first; the lines below then set only the pinned-only views.
        super.bindFlight(f);
        if (f.getTerminal() != null) {
            terminalText.setText(f.getTerminal());
        } else {
            terminalText.setText("");
        }

        if (f.getGate() != null) {
            // resources comes from the base holder, and the gate value is inserted into the
            // flight_gate_format string.
            gateText.setText(resources.getString(R.string.flight_gate_format, f.getGate()));
        } else {
            gateText.setText("");
        }
        // The status line is shown only for a flight that is not disrupted and has a status text
        // (kept in the carrier field); otherwise it is hidden.
        if (!f.isDisrupted()) {
            if (f.getCarrier() != null) {
                statusText.setText(FlightStatusFormatter.formatPlainStatus(f.getCarrier()));
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    public void bindPinnedFlight(final PinnedFlightFlightViewModel viewModel, final PinnedFlightDelegateAdapterFlight.PinInteractionListener listener) {
        Flight flight = viewModel.flight;
        bindFlight(flight);

        // A new listener is set on every bind, so a recycled row reports the view model it shows
        // now, not the one it showed before.
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and taps then do nothing.
                if (listener != null) {
                    listener.onItemClick(viewModel);
                }
            }
        });

        // The unpin button may be absent from the layout, and then only the row tap is wired.
        if (unpinButton != null) {
            unpinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onUnpinClick(viewModel);
                    }
                }
            });
        }
    }
}
