/*
 * Asks the user to confirm unpinning a flight, with a confirm button and a Cancel button whose ids
 * are passed to BaseFlightsDialogFragment. Confirming tells the parent fragment to unpin, when
 * that parent implements UnpinFlightDialogListener, and then closes the dialog. Cancel only closes
 * it through the base class's dismissListener.
 */
package com.fentarix.rail.android.ui.fragment.dialog.flights;

import android.content.DialogInterface;
import android.os.Bundle;

import com.thameslinkgreatnorthern.ontrack.R;

/**
 * A dialog to ask for user confirmation before
 * unpinning a Flight.
 *
 */
public class UnpinFlightDialogFragment extends BaseFlightsDialogFragment {

    public static final String TAG5 = UnpinFlightDialogFragment.class.getSimpleName();

    public static UnpinFlightDialogFragment newInstance() {
        UnpinFlightDialogFragment fragment = new UnpinFlightDialogFragment();
        // Cancel is a real id here, unlike the error dialog's -1, so both buttons are shown.
        Bundle args = createArguments(R.string.flight_unpin_flight_ask_title,
                R.string.flight_unpin_flight_ask_content, R.string.flight_unpin_flight_ask_confirm,
                R.string.cancel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public DialogInterface.OnClickListener createPositiveClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A parent fragment that does not implement the listener gets no callback, but the
                // dialog still closes.
                if (getParentFragment() instanceof UnpinFlightDialogListener) {
                    ((UnpinFlightDialogListener) getParentFragment()).onUnpinConfirmed();
                }
                dismiss();
            }
        };
    }

    public interface UnpinFlightDialogListener {

        void onUnpinConfirmed();

    }
}
