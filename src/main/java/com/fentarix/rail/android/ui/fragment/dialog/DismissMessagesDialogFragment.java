/*
 * Asks the user to confirm dismissing messages. The title and message string resources are put in
 * the arguments by newInstance and read back in onCreate, before onCreateDialog uses them. A
 * confirm press is passed on to the parent fragment if that fragment implements Callbacks.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public class DismissMessagesDialogFragment extends BaseDialogFragment {

    public static final String TAG = DismissMessagesDialogFragment.class.getSimpleName();

    private static final String TITLE_KEY = "title_key";

    private static final String MESSAGE_KEY = "message_key";

    public int titleRes;

    public int messageRes;

    public static DismissMessagesDialogFragment newInstance(int titleRes, int messageRes) {
        Bundle args = new Bundle();
        args.putInt(TITLE_KEY, titleRes);
        args.putInt(MESSAGE_KEY, messageRes);
        DismissMessagesDialogFragment fragment = new DismissMessagesDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(titleRes);
        builder.setMessage(messageRes);
        builder.setPositiveButton(R.string.top_banner_dialog_ok, clickListener);
        builder.setNegativeButton(R.string.top_banner_dialog_cancel, clickListener);
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if arguments were never set, so the fragment must come from newInstance.
        titleRes = getArguments().getInt(TITLE_KEY);
        messageRes = getArguments().getInt(MESSAGE_KEY);
    }

    public final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // Only the positive button is handled, and a negative press reaches no callback. The
            // listener never calls dismiss itself; the AlertDialog closes on any button press by
            // default.
            switch (whichButton) {
                case DialogInterface.BUTTON_POSITIVE:
                    // getParentFragment() is null unless the dialog was shown through a fragment's
                    // child manager. Otherwise the instanceof test fails and nothing is called.
                    if (getParentFragment() instanceof Callbacks) {
                        ((Callbacks) getParentFragment()).onDismiss();
                    }
            }
        }
    };

    public interface Callbacks {
        void onDismiss();
    }
}
