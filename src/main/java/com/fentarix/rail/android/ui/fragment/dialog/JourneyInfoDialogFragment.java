/*
 * Shows a journey-information alert with a fixed title, caller-supplied message text and one OK
 * button. newInstance hands the message, with null as a second value, to the inherited
 * createMessageArgs. onCreateDialog reads the inherited message field.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public class JourneyInfoDialogFragment extends BaseDialogFragment {
    
    public static final String TAG = JourneyInfoDialogFragment.class.getSimpleName();
    
    public static final JourneyInfoDialogFragment newInstance(final String message) {
        JourneyInfoDialogFragment frag = new JourneyInfoDialogFragment();
        frag.setArguments(createMessageArgs(message, null));
        return frag;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.journey_info_title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dismissAllowingStateLoss() lets OK close the dialog even after the host's state
                // has been saved.
                dismissAllowingStateLoss();
            }
        });
        return builder.create();
    }
}
