/*
 * Shows an alert dialog with a fixed title and message about underground stations, taken from
 * string resources. It has a single button that closes the dialog. It takes no arguments.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public class UndergroundStationsDialogFragment extends BaseDialogFragment {

    public static final String TAG = UndergroundStationsDialogFragment.class.getSimpleName();
    
    public static UndergroundStationsDialogFragment newInstance() {
        return new UndergroundStationsDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button has a null listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_error_headline_underground_stations)
		        .setMessage(getString(R.string.dialog_error_message_underground_stations))
                .setPositiveButton(getString(R.string.banner_btn_label_dismiss), null)
                .create();
    }
}
