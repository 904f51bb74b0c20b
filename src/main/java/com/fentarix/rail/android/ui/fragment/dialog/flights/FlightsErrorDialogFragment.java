/*
 * Reports a flight read error with a single OK button. newInstance passes -1 as the negative
 * button id, so BaseFlightsDialogFragment leaves Cancel out. Pressing OK tells the parent fragment
 * that the error was dismissed, when that parent implements FlightsErrorDialogListener, and then
 * closes the dialog.
 */
package com.fentarix.rail.android.ui.fragment.dialog.flights;

import android.content.DialogInterface;
import android.os.Bundle;

import com.thameslinkgreatnorthern.ontrack.R;

/**
 * A dialog to alert the user that reading a flight has gone wrong.
 *
 */
public class FlightsErrorDialogFragment extends BaseFlightsDialogFragment {

    public static final String TAG4 = FlightsErrorDialogFragment.class.getSimpleName();

    public static FlightsErrorDialogFragment newInstance() {
        FlightsErrorDialogFragment fragment = new FlightsErrorDialogFragment();
        Bundle args = createArguments(R.string.flight_read_error_title,
                R.string.flight_read_error_content, R.string.flight_read_error_ok, -1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public DialogInterface.OnClickListener createPositiveClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // If the parent fragment does not implement the listener, OK only closes the
                // dialog.
                if (getParentFragment() instanceof FlightsErrorDialogListener) {
                    ((FlightsErrorDialogListener) getParentFragment()).onErrorDismissed();
                }
                dismiss();
            }
        };
    }

    public interface FlightsErrorDialogListener {

        void onErrorDismissed();
    }
}
