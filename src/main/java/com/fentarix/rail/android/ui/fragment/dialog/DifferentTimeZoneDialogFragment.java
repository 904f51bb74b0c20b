/*
 * Shows a fixed time-zone notice built only from string resources, with no arguments and no
 * callbacks. Its single OK button closes it with dismissAllowingStateLoss(), so a press after the
 * host has saved its state closes the dialog instead of throwing.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Dialog that informs the user about a different time zone
 */
public class DifferentTimeZoneDialogFragment extends BaseDialogFragment {

    public static final String TAG = DifferentTimeZoneDialogFragment.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.time_zone_title);
        builder.setMessage(R.string.time_zone_msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissAllowingStateLoss();
            }
        });
        return builder.create();
    }
}
