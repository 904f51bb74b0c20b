/*
 * Shows a one-button alert whose title is a resource id and whose message is a string, both packed
 * into the arguments by BaseDialogFragment's createTitleArgs and createMessageArgs in newInstance.
 * onCreateDialog builds the alert from the titleId and message fields inherited from
 * BaseDialogFragment, and pressing OK only closes the dialog.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;

/**
 * Simple confirmation dialog.
 *
 */
public class SavedJourneyDialogFragment extends BaseDialogFragment {

    public static final String TAG = SavedJourneyDialogFragment.class.getSimpleName();

    /**
     * Create fragment with title and message arguments.
     *
     * @return Dialog with resultId set in arguments.
     */
    public static SavedJourneyDialogFragment newInstance(final int resultId,
            final String extraString) {
        final SavedJourneyDialogFragment fragment = new SavedJourneyDialogFragment();
        final Bundle args = new Bundle();
        BaseDialogFragment.createTitleArgs(resultId, args);
        BaseDialogFragment.createMessageArgs(extraString, args);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder resultDialog = new AlertDialog.Builder(getActivity());
        resultDialog.setTitle(titleId);
        resultDialog.setMessage(message);
        resultDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                // dismissAllowingStateLoss lets OK close the dialog even after the host has saved
                // its state, where dismiss would throw an IllegalStateException.
                dismissAllowingStateLoss();
            }
        });
        return resultDialog.create();
    }
}
