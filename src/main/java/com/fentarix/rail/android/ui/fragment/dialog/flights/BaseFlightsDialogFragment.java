/*
 * Base for the flight alert dialogs: a title, a message and up to two buttons, all given as string
 * resource ids. createArguments packs the four ids into a Bundle for setArguments. onCreate
 * unpacks them into fields, and onCreateDialog, which runs later, builds the alert from those
 * fields. A button id of -1 leaves that button out. The negative button only dismisses, while the
 * positive listener comes from createPositiveClickListener, which subclasses override to notify
 * their own parent-fragment listener.
 */
package com.fentarix.rail.android.ui.fragment.dialog.flights;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;

public class BaseFlightsDialogFragment extends BaseDialogFragment {

    private static final String TITLE_KEY = "title_key";
    private static final String MESSAGE_KEY = "message_key";
    private static final String POS_TEXT_KEY = "positive_btn_text_key";
    private static final String NEG_TEXT_KEY = "negative_btn_text_key";
    public static final String TAG = BaseFlightsDialogFragment.class.getSimpleName();

    public int titleResId;
    public int messageResId;
    public int positiveButtonTextId;
    public int negativeButtonTextId;

    /**
     * Callers pass -1 for a button they do not want, for example the error dialog's missing
     * negative button.
     */
    public static Bundle createArguments(int titleId, int messageId, int posButtonText, int negButtonText) {
        final Bundle bundle = new Bundle();
        bundle.putInt(TITLE_KEY, titleId);
        bundle.putInt(MESSAGE_KEY, messageId);
        bundle.putInt(POS_TEXT_KEY, posButtonText);
        bundle.putInt(NEG_TEXT_KEY, negButtonText);
        return bundle;
    }

    public final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Dismisses through the DialogInterface passed in, which is the dialog that owns the
            // button.
            dialogInterface.dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(titleResId);
        builder.setMessage(messageResId);
        if (negativeButtonTextId != -1) {
            builder.setNegativeButton(negativeButtonTextId, dismissListener);
        }
        if (positiveButtonTextId != -1) {
            builder.setPositiveButton(positiveButtonTextId, createPositiveClickListener());
        }
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // Title and message default to 0 when their keys are absent.
        titleResId = bundle.getInt(TITLE_KEY);
        messageResId = bundle.getInt(MESSAGE_KEY);
        // The default of -1 means a bundle without a button key leaves that button out in
        // onCreateDialog, the same as an explicit -1 from createArguments.
        positiveButtonTextId = bundle.getInt(POS_TEXT_KEY, -1);
        negativeButtonTextId = bundle.getInt(NEG_TEXT_KEY, -1);
    }

    public DialogInterface.OnClickListener createPositiveClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The callback fires only when the parent fragment implements the listener. A
                // dialog shown directly by an activity has no parent fragment, fails the
                // instanceof check and just closes.
                if (getParentFragment() instanceof FlightsDeleteDialogListener) {
                    ((FlightsDeleteDialogListener) getParentFragment()).onFlightsDeleteConfirmed();
                }
                dialogInterface.dismiss();
            }
        };
    }

    public interface FlightsDeleteDialogListener {

        void onFlightsDeleteConfirmed();
    }
}
