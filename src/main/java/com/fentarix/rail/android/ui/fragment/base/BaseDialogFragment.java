package com.fentarix.rail.android.ui.fragment.base;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.activity.BaseActivity;
import com.fentarix.rail.android.util.BusProvider;
import com.squareup.otto.Bus;
import com.thameslinkgreatnorthern.ontrack.R;

public class BaseDialogFragment extends DialogFragment {

	public final Bus bus = BusProvider.getInstance().getBus();
	public View contentView;

	protected static final String EXTRA_MESSAGE_STRING = "extra_message_string";

	private static final String EXTRA_TITLE_ID = "extra_title_id";

	public int titleId = 0;

	public String message;

	/**
	 * Adds the message to the given bundle, or to a new one when bundle is null, so calls can be
	 * chained.
	 */
	public static Bundle createMessageArgs(String message, Bundle bundle) {
		Bundle args = bundle;
		if (args == null) {
			args = new Bundle();
		}
		args.putString(EXTRA_MESSAGE_STRING, message);
		return args;
	}

	public static Bundle createTitleArgs(int title, Bundle bundle) {
		Bundle args = bundle;
		if (args == null) {
			args = new Bundle();
		}
		args.putInt(EXTRA_TITLE_ID, title);
		return args;
	}

	public static void dismissDialog(FragmentManager fragmentManager, String tag) {
		dismissDialogSafely(fragmentManager, tag, true);
	}

	/**
	 * Does nothing when no fragment with the tag exists or it is not a DialogFragment.
	 */
	public static void dismissDialogSafely(FragmentManager fragmentManager, String tag, boolean safely) {
		final Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment instanceof DialogFragment) {
			if (safely) {
				((DialogFragment) fragment).dismissAllowingStateLoss();
			}
			else {
				((DialogFragment) fragment).dismiss();

			}
		}
	}

	/**
	 * Any dialog already shown under this tag is dismissed first, so one tag never has two
	 * dialogs; passing null dialogFragment only dismisses.
	 */
	public static void showDialog(FragmentManager fragmentManager, DialogFragment dialogFragment, String tag) {
		dismissDialogSafely(fragmentManager, tag, true);
		if (dialogFragment == null) {
			return;
		}
		dialogFragment.show(fragmentManager, tag);
	}

	/**
	 * This event is posted on the event bus when the dialog is dismissed.
	 *
	 * The listener should specify a subscriber as follows:
	 *
	 * BusProvider.getInstance().getBus();
	 * @Subscribe
	 * public void onDialogDismissed(BaseDialogFragment.DialogDismissedEvent event){
	 *    // Do something when the dialog was dismissed
	 * }
	 */

	public static final class DialogDismissedEvent {
		public final String tag;

		public DialogDismissedEvent(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * This event is posted on the event bus when the dialog is cancelled. If
	 * you just want to know when the dialog is dismissed (for whatever reason)
	 * then use the {@link DialogDismissedEvent} event
	 *
	 * The listener should specify a subscriber as follows:
	 *
	 * BusProvider.getInstance().getBus();
	 * @Subscribe
	 * public void onDialogCancelled(BaseDialogFragment.DialogCancelledEvent event){
	 *    // Do something when the dialog was cancelled
	 * }
	 */

	public static final class DialogCancelledEvent {
		public final String tag;

		public DialogCancelledEvent(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * When the dialog is attached, grab the activity's toolbar so we can animate it
	 * @param activity The activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// contentView stays null when the host is not a BaseActivity, and onStart and onStop
		// animate it regardless.
		if (activity instanceof BaseActivity)
			this.contentView = ((BaseActivity) getActivity()).getToolbar();
	}

	/**
	 * When the dialog is cancelled, post a message on the event bus to notify that
	 * it was cancelled
	 * @param dialog The dialog that was cancelled
	 */
	@Override
	public void onCancel(final DialogInterface dialog) {
		super.onCancel(dialog);
		String tag = getTag();
		// Events are posted only for tagged dialogs, since subscribers identify the dialog by tag.
		if(!TextUtils.isEmpty(tag)) {
			bus.post(new DialogCancelledEvent(tag));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			titleId = getArguments().getInt(EXTRA_TITLE_ID, 0);
			message = getArguments().getString(EXTRA_MESSAGE_STRING);
		}
		// Saved state overrides the arguments; a missing key keeps the value from the arguments.
		if (savedInstanceState != null) {
			titleId = savedInstanceState.getInt(EXTRA_TITLE_ID, titleId);
			message = savedInstanceState.getString(EXTRA_MESSAGE_STRING, message);
		}
	}

	@Override
	public void onDestroy() {
		this.contentView = null;
		super.onDestroy();
	}

	/**
	 * When the dialog is dismissed, post a message on the event bus to notify that
	 * it was dismissed
	 * @param dialog The dialog that was dismissed
	 */
	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
		String tag = getTag();
		if(!TextUtils.isEmpty(tag)) {
			bus.post(new DialogDismissedEvent(tag));
		}
	}

	/**
	 * When the dialog starts, animate the background to focus on the dialog
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Dims the activity content and toolbar to 20% over 250 ms; onStop restores full opacity
		// over 150 ms.
		ViewCompat.animate(getActivity().findViewById(android.R.id.content)).alpha(0.2f).setDuration(250L).start();
		ViewCompat.animate(contentView).alpha(0.2f).setDuration(250L).start();
		// Button colours can be set only here, after the dialog has created its buttons.
		if (getDialog() instanceof AlertDialog) {
			((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.gag_primary));
			((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gag_primary));
		}
		else if (getDialog() instanceof DatePickerDialog) {
			((DatePickerDialog) getDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.gag_primary));
			((DatePickerDialog) getDialog()).getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gag_primary));
		}
	}

	/**
	 * When the dialog stops, animate the background back to normal
	 */
	@Override
	public void onStop() {
		super.onStop();
		ViewCompat.animate(getActivity().findViewById(android.R.id.content)).alpha(1f).setDuration(150L).start();
		ViewCompat.animate(contentView).alpha(1f).setDuration(150L).start();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Inject the views into the dialog
		ButterKnife.inject(this, view);
	}
}
