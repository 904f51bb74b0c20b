/*
 * Shows a two-button delete confirmation whose title and message string resources travel in the
 * fragment arguments. newInstance stores them, onCreate copies them into titleRes and messageRes,
 * and onCreateDialog builds the AlertDialog from those fields, so the fragment must be built
 * through newInstance. A press on the delete button is reported to the parent fragment through
 * Callbacks.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public class DeleteDialogFragment extends BaseDialogFragment {

    public static final String TAG = DeleteDialogFragment.class.getSimpleName();

    private static final String TITLE_KEY = "title_key";

    private static final String MESSAGE_KEY = "message_key";

    public int titleRes;

    public int messageRes;

    public static DeleteDialogFragment newInstance(int titleRes, int messageRes) {
        DeleteDialogFragment frag = new DeleteDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE_KEY, titleRes);
        args.putInt(MESSAGE_KEY, messageRes);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(titleRes);
        builder.setMessage(messageRes);
        builder.setPositiveButton(R.string.delete, clickListener);
        builder.setNegativeButton(R.string.cancel, clickListener);
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the constructor instead of
        // newInstance, and these reads then throw; because fragment arguments are kept across
        // recreation, the resource ids survive it.
        titleRes = getArguments().getInt(TITLE_KEY);
        messageRes = getArguments().getInt(MESSAGE_KEY);
    }

    public final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Only a parent fragment that implements Callbacks is told. If the dialog was
                // shown from an activity's manager, getParentFragment() gives null, the instanceof
                // test fails and nothing is reported.
                final Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof Callbacks) {
                    ((Callbacks) parentFragment).onDelete();
                }
            }
            // Runs for both buttons, after any callback on delete.
            dismiss();
        }
    };

    public interface Callbacks {
        void onDelete();
    }
}
