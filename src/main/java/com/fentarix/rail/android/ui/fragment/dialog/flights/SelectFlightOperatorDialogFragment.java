/*
 * Lets the user pick one flight operator from a list of names, with one button per name in a
 * custom layout. newInstance stores a title and the name list in the arguments. onCreateDialog
 * reads them back, inflates a button for each name in list order and appends it to the container.
 * Tapping a button reports that name and dismisses, while Cancel only dismisses. The choice goes
 * to the listener given to showWithListener if there is one, and otherwise to the parent fragment
 * when it implements SelectFlightOperatorDialogListener.
 */
package com.fentarix.rail.android.ui.fragment.dialog.flights;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;

/**
 * A dialog letting the user pick a flight operator from a list.
 *
 */
public class SelectFlightOperatorDialogFragment extends BaseDialogFragment {

    public static final String TAG = SelectFlightOperatorDialogFragment.class.getSimpleName();

    private static final String TITLE_ARGS_KEY = "title_list";
    private static final String OPERATORS_ARGS_KEY = "operator_list";

    /**
     * Create a new operator selection dialog.
     *
     * @return instance of the operator selection dialog.
     */
    public static SelectFlightOperatorDialogFragment newInstance(final String titleList,
            final ArrayList<String> operatorList) {
        final SelectFlightOperatorDialogFragment dialog = new SelectFlightOperatorDialogFragment();
        final Bundle args = new Bundle();
        args.putString(TITLE_ARGS_KEY, titleList);
        // Stored as a Serializable and cast back in onCreateDialog, which is why the parameter is
        // an ArrayList.
        args.putSerializable(OPERATORS_ARGS_KEY, operatorList);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Set by showWithListener and checked first on each tap, before the parent fragment. It is not
     * part of the arguments, so a fresh instance recreated from them starts with it null and falls
     * back to the parent fragment.
     */
    public SelectFlightOperatorDialogListener listener;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final View root = LayoutInflater.from(getActivity()).inflate(
                R.layout.flight_dialog_select_operator, null, false);
        final TextView title = (TextView) root
                .findViewById(R.id.flight_dialog_select_operator_title);
        final LinearLayout container = (LinearLayout) root
                .findViewById(R.id.flight_dialog_select_operator_container);

        title.setText(getArguments().getString(TITLE_ARGS_KEY));

        // The unchecked cast relies on newInstance having stored an ArrayList<String> under this
        // key.
        final ArrayList<String> operators = (ArrayList<String>) getArguments()
                .getSerializable(OPERATORS_ARGS_KEY);

        // An empty list leaves only the title and the Cancel button.
        for (final String operator : operators) {
            // The item is inflated with the container as parent but not attached, so it gets the
            // container's layout params, and addView below attaches it.
            final Button operatorButton = (Button) LayoutInflater.from(getActivity()).inflate(
                    R.layout.flight_dialog_select_operator_item, container, false);
            operatorButton.setText(operator);
            // Each listener captures its own operator, so a tap reports the name shown on that
            // button.
            operatorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (listener != null) {
                        listener.onOperatorSelected(operator);
                    } else if (getParentFragment() instanceof SelectFlightOperatorDialogListener) {
                        ((SelectFlightOperatorDialogListener) getParentFragment())
                                .onOperatorSelected(operator);
                    }
                    // The dialog is dismissed even when there is no listener and no listening
                    // parent, and the choice is then dropped.
                    dismiss();
                }
            });
            container.addView(operatorButton);
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(root);
        builder.setNegativeButton(getString(R.string.flight_pin_flight_ask_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        dialogInterface.dismiss();
                    }
                });
        return builder.create();
    }

    public void showWithListener(final FragmentManager fragmentManager, final String fragmentTag,
            final SelectFlightOperatorDialogListener listener) {
        // show only commits a fragment transaction, and the dialog is built and tapped later, so
        // the listener set on the next line is in place before any tap.
        super.show(fragmentManager, fragmentTag);
        this.listener = listener;
    }

    /**
     * Callback for when a flight operator is selected.
     */
    public interface SelectFlightOperatorDialogListener {
        /**
         * Called when the user has picked an operator.
         *
         * @param carrierName Carrier's name
         */
        void onOperatorSelected(final String carrierName);
    }
}
