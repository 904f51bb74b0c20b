/*
 * Shows an error alert with a single OK button, taking its title and message either as text or as
 * string resource ids. Each newInstance overload writes only its own pair of argument keys.
 * onCreate reads both pairs, with -1 as the default for absent ids, and onCreateDialog prefers an
 * id over text whenever the id is not -1.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;

public class ErrorDialogFragment extends BaseDialogFragment {

    public static final String TAG = ErrorDialogFragment.class.getSimpleName();

    public static ErrorDialogFragment newInstance(String message) {
        // The title stays null, and since no title_id is written, onCreateDialog passes that null
        // to setTitle.
        return newInstance(null, message);
    }

    public static ErrorDialogFragment newInstance(String title, String message) {
        ErrorDialogFragment frag = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    public static ErrorDialogFragment newInstance(int titleId, int messageId) {
        ErrorDialogFragment frag = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title_id", titleId);
        args.putInt("message_id", messageId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Example: after newInstance("Oops", "Failed") there is no title_id, so titleId2 is -1 and
        // titleText "Oops" is used. After the int overload, titleId2 holds the given id and the
        // null titleText is ignored.
        if (titleId2 != -1) {
            builder.setTitle(titleId2);
        } else {
            builder.setTitle(titleText);
        }
        if (messageId != -1) {
            builder.setMessage(messageId);
        } else {
            builder.setMessage(messageText);
        }
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        titleText = args.getString("title");
        messageText = args.getString("message");
        titleId2 = args.getInt("title_id", -1);
        messageId = args.getInt("message_id", -1);
    }

    public String titleText;

    public String messageText;

    public int titleId2;

    public int messageId;

    /**
     * Only the positive button leads to dismiss() here.
     */
    public final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dismiss();
            }
        }
    };

    /**
     * Unlike positiveListener, this is a View listener and closes the dialog on any click of the
     * view it is attached to.
     */
    public final View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };
}
