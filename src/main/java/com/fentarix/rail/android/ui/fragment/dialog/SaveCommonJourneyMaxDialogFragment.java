/*
 * Limits how many common journeys can be saved by checking a count against a fixed maximum. When
 * the maximum is reached, it shows an explanatory dialog. checkMaxJourneys builds that dialog
 * through newInstance, which stores the title and message resource ids under class-qualified keys.
 * onCreate copies them into fields, and onCreateDialog shows them with an OK button.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public class SaveCommonJourneyMaxDialogFragment extends BaseDialogFragment {

    public static final String TAG = SaveCommonJourneyMaxDialogFragment.class.getSimpleName();

    private static final String TITLE = "com.fentarix.rail.android.ui.fragment.dialog.SaveCommonJourneyMaxDialogFragment.TITLE";

    private static final String MESSAGE = "com.fentarix.rail.android.ui.fragment.dialog.SaveCommonJourneyMaxDialogFragment.MESSAGE";

    public int titleRes;

    public int messageRes;

    public static final SaveCommonJourneyMaxDialogFragment newInstance(final int titleRes, final int messageRes) {
        final Bundle args = new Bundle();
        args.putInt(TITLE, titleRes);
        args.putInt(MESSAGE, messageRes);

        final SaveCommonJourneyMaxDialogFragment fragment = new SaveCommonJourneyMaxDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true when another journey may be saved. The limit is hard-coded here: counts 0, 1
     * and 2 pass, while 3 or more show the max-journeys dialog and return false.
     */
    public static final boolean checkMaxJourneys(@NonNull final FragmentManager fragmentManager, final int journeysCount) {

        // check journeys count is below 3
        if (journeysCount >= 3) {
            // An existing dialog under TAG is passed to dismissAllowingStateLoss() before a new one is added, so only one
            // is left.
            final DialogFragment old = (DialogFragment) fragmentManager.findFragmentByTag(TAG);
            if (old != null) {
                old.dismissAllowingStateLoss();
            }
            // The dialog always gets the fixed max-journeys title and message ids, so callers
            // cannot change its text through this check.
            newInstance(R.string.dialog_save_journey_max, R.string.dialog_save_journey_max_msg).show(fragmentManager, TAG);
            return false;
        }

        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(titleRes);
        builder.setMessage(messageRes);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissAllowingStateLoss();
            }
        });
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here; a fragment built with the constructor has none, and these
        // reads throw.
        titleRes = getArguments().getInt(TITLE);
        messageRes = getArguments().getInt(MESSAGE);
    }
}
