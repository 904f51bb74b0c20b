/*
 * Guards starting an Intent behind an OK/Cancel warning that has an opt-out check box.
 * startWithWarning and its callback variant turn string resources into text and pass to
 * launchOrWarn or launchOrWarnWithCallback. Those start the intent at once when the stored
 * prompt-disabled preference is set; otherwise they build the dialog with newInstance and open it
 * through show(). The static shownTag stops a second dialog from opening until onDismiss clears
 * it. On OK the listener stores the opt-out, reports to the optional
 * InterceptDialogFragmentResponse and starts the intent from the parent fragment.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public class LeavingAppWarningDialogFragment extends BaseDialogFragment {

    public static final String TAG = LeavingAppWarningDialogFragment.class.getSimpleName();

    /**
     * Shared across all instances in the process. It holds TAG while a dialog opened through
     * show() is up and goes back to its starting empty value in onDismiss.
     */
    public static String shownTag = "";

    private static final String EXTRA_INTENT = "positive_intent";

    private static final String TITLE_EXTRA = "extra_title";

    private static final String MESSAGE_EXTRA = "extra_message";

    /**
     * Set in onCreateDialog from the inflated layout. The OK handler can read it because buttons
     * exist only once the dialog is built.
     */
    public CheckBox checkBox;

    public String message2;

    public String title;

    public Intent positiveIntent;

    /**
     * Set directly on the instance after newInstance and not stored in the arguments, so an
     * instance rebuilt by the framework has it null; every use is null-checked.
     */
    public InterceptDialogFragmentResponse responseCallback = null;

    @NonNull
    public final PrefsHelper prefsHelper = PrefsHelperFactory.getInstance();

    public static void show(@NonNull final FragmentManager fragmentManager, @NonNull final DialogFragment dialog) {
        // Calls made while a dialog is up are dropped, not queued. The passed dialog is never
        // shown, and any callback it holds is never called.
        if (LeavingAppWarningDialogFragment.shownTag.equals("")) {
            LeavingAppWarningDialogFragment.shownTag = TAG;
            dialog.show(fragmentManager, TAG);
        }
    }

    public static final void startWithWarning(
            @NonNull final Fragment fragment,
            @NonNull final Intent positiveIntent,
            @StringRes final int titleId,
            @StringRes final int messageId
    ) {
        // Resource ids become text here, so the dialog's arguments carry plain strings.
        final Resources resources = GAGApplication.getInstance().getResources();
        launchOrWarn(fragment, positiveIntent, resources.getString(titleId), resources.getString(messageId));
    }

    public static final void startWithWarningAndCallback(
            @NonNull final Fragment fragment,
            @NonNull final Intent positiveIntent,
            @StringRes final int titleId,
            @StringRes final int messageId,
            @NonNull final InterceptDialogFragmentResponse responseCallback
    ) {
        final Resources resources = GAGApplication.getInstance().getResources();
        launchOrWarnWithCallback(fragment, positiveIntent, resources.getString(titleId), resources.getString(messageId), responseCallback);
    }

    public static final void launchOrWarn(
            @NonNull final Fragment fragment,
            @NonNull final Intent positiveIntent,
            @NonNull final String titleText,
            @NonNull final String messageText
    ) {
        // With the prompt turned off, the intent starts straight away with request code 0, the
        // same code the OK button uses. Otherwise the dialog goes on the fragment's child manager,
        // which makes that fragment its parent.
        if (PrefsHelperFactory.getInstance().isLeavingAppPromptDisabled()) {
            fragment.startActivityForResult(positiveIntent, 0);
        } else {
            LeavingAppWarningDialogFragment.show(fragment.getChildFragmentManager(), newInstance(positiveIntent, titleText, messageText));
        }
    }

    public static final void launchOrWarnWithCallback(
            @NonNull final Fragment fragment,
            @NonNull final Intent positiveIntent,
            @NonNull final String titleText,
            @NonNull final String messageText,
            @NonNull final InterceptDialogFragmentResponse callback
    ) {
        if (PrefsHelperFactory.getInstance().isLeavingAppPromptDisabled()) {
            // onBypassed is reported before the activity starts and is the only callback on this
            // path.
            callback.onBypassed();
            fragment.startActivityForResult(positiveIntent, 0);
        } else {
            final LeavingAppWarningDialogFragment dialog = newInstance(positiveIntent, titleText, messageText);
            dialog.responseCallback = callback;
            LeavingAppWarningDialogFragment.show(fragment.getChildFragmentManager(), dialog);
        }
    }

    public static final LeavingAppWarningDialogFragment newInstance(
            @NonNull final Intent positiveIntent,
            @NonNull final String titleText,
            @NonNull final String messageText
    ) {
        LeavingAppWarningDialogFragment frag = new LeavingAppWarningDialogFragment();
        Bundle args = new Bundle(3);
        args.putParcelable(LeavingAppWarningDialogFragment.EXTRA_INTENT, positiveIntent);
        args.putString(LeavingAppWarningDialogFragment.TITLE_EXTRA, titleText);
        args.putString(LeavingAppWarningDialogFragment.MESSAGE_EXTRA, messageText);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ViewGroup checkBoxView = (ViewGroup)LayoutInflater.from(this.getActivity()).inflate(R.layout.dialog_check_box, null);
        this.checkBox = checkBoxView.findViewById(R.id.checkbox);
        float scale = this.getResources().getDisplayMetrics().density;
        // Adds 10 dp of left padding, converted to pixels and rounded to nearest. At density 2.0,
        // 10 × 2.0 + 0.5 = 20.5, cast to 20 px; at density 2.75 it gives 28.0, so 28 px.
        this.checkBox.setPadding(this.checkBox.getPaddingLeft() + (int)(10.0F * scale + 0.5F), this.checkBox.getPaddingTop(), this.checkBox.getPaddingRight(), this.checkBox.getPaddingBottom());
        builder.setView(checkBoxView);
        builder.setTitle(title);
        builder.setMessage(message2);
        builder.setNegativeButton(android.R.string.cancel, buttonListener);
        builder.setPositiveButton(android.R.string.ok, buttonListener);
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        positiveIntent = getArguments().getParcelable(EXTRA_INTENT);
        message2 = getArguments().getString(MESSAGE_EXTRA);
        title = getArguments().getString(TITLE_EXTRA);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The shared tag is cleared here for every way the dialog closes, including a back press
        // that reaches no button, so the next show() call can open a dialog.
        shownTag = "";
    }

    public final DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // Only the two buttons reach this switch. A cancel by back press or outside touch
            // calls neither onCancelled nor onConfirmed.
            switch (whichButton) {
                case DialogInterface.BUTTON_NEGATIVE:
                    if (responseCallback != null) {
                        responseCallback.onCancelled();
                    }
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    if (responseCallback != null) {
                        responseCallback.onConfirmed();
                    }
                    // The opt-out is stored only on OK; ticking the box and then pressing Cancel
                    // changes nothing.
                    if (checkBox.isChecked()) {
                        prefsHelper.setLeavingAppPromptDisabled(true);
                    }
                    // getParentFragment() is the fragment whose child manager showed the dialog,
                    // so the result comes back there with request code 0.
                    getParentFragment().startActivityForResult(positiveIntent, 0);
                    break;
            }
            // Runs for either button, after the intent has been started on OK.
            dismissAllowingStateLoss();
        }
    };
}
