/*
 * Reports why a journey cannot be saved as a common journey. Each of three static checks tests a
 * pair of CRS codes. On failure it dismisses any dialog already under TAG, shows a new one whose
 * arguments carry a failure message under extra_message_string, and returns false; on success it
 * shows nothing and returns true. The dialog has a fixed title, takes its text from the inherited
 * message field and closes on OK.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.fentarix.rail.android.util.StationLruCache;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Dialog Fragment to show message to user about operation result
 */
public class SaveCommonJourneyFailedDialogFragment extends BaseDialogFragment {

    public static final String TAG = SaveCommonJourneyFailedDialogFragment.class.getSimpleName();

    /**
     * Builds the fragment without arguments; each check sets them before show().
     */
    public static final SaveCommonJourneyFailedDialogFragment newInstance() {
        final SaveCommonJourneyFailedDialogFragment fragment = new SaveCommonJourneyFailedDialogFragment();
        return fragment;
    }

    /**
     * check CRS station groups
     *
     * @return true if crs stations are not group stations
     */
    public static final boolean checkGroupStations(
            @NonNull final FragmentManager fragmentManager,
            @NonNull final CrsCode crsFrom,
            @NonNull final CrsCode crsTo
    ) {
        //check not group station
        if (!TextUtils.isEmpty(crsFrom.getGroupCrs()) || !TextUtils.isEmpty(crsTo.getGroupCrs())) {
            // Any failure dialog already under TAG is passed to dismissAllowingStateLoss() first, so only one is added.
            final DialogFragment old = (DialogFragment) fragmentManager.findFragmentByTag(TAG);
            if (old != null) {
                old.dismissAllowingStateLoss();
            }
            // Reached when either code has a non-empty group CRS. TextUtils.isEmpty counts null as
            // empty, so a code with no group CRS passes.
            final SaveCommonJourneyFailedDialogFragment fragment = SaveCommonJourneyFailedDialogFragment.newInstance();
            final Bundle args = new Bundle();
            // The text is taken from application resources at check time and stored as a string,
            // so it is fixed in the arguments.
            args.putString("extra_message_string", GAGApplication.getInstance().getString(R.string.dialog_save_journey_failed_msg_group_station));
            fragment.setArguments(args);
            fragment.show(fragmentManager, TAG);
            return false;
        }

        return true;
    }

    /**
     * check if Stations is not national
     *
     * @return true if both stations are national
     */
    public static final boolean checkNationalRail(
            @NonNull final FragmentManager fragmentManager,
            @NonNull final CrsCode crsFrom,
            @NonNull final CrsCode crsTo
    ) {
        // check National Rail only
        final StationLruCache stationLruCache = StationLruCache.getInstance();
        // The || stops after the first lookup when crsFrom is not National Rail, so crsTo is
        // looked up only when crsFrom passes. Either station failing makes the check return false.
        if (!stationLruCache.getStationByCode(crsFrom.getCrsCode(), GAGApplication.getInstance()).isNationalRail() || !stationLruCache.getStationByCode(crsTo.getCrsCode(), GAGApplication.getInstance()).isNationalRail()) {
            // Same replace-then-show steps as the group check, but with the not-National-Rail
            // message.
            final DialogFragment old = (DialogFragment) fragmentManager.findFragmentByTag(TAG);
            if (old != null) {
                old.dismissAllowingStateLoss();
            }
            final SaveCommonJourneyFailedDialogFragment fragment = SaveCommonJourneyFailedDialogFragment.newInstance();
            final Bundle args = new Bundle();
            args.putString("extra_message_string", GAGApplication.getInstance().getString(R.string.dialog_save_journey_failed_msg_not_national_rail));
            fragment.setArguments(args);
            fragment.show(fragmentManager, TAG);
            return false;
        }

        return true;
    }

    /**
     * check if select the same stations
     *
     * @return true if the stations are different
     */
    public static final boolean checkDifferentJourneys(
            @NonNull final FragmentManager fragmentManager,
            @NonNull final CrsCode crsFrom,
            @NonNull final CrsCode crsTo
    ) {
        // check select different Stations
        if (crsFrom.equals(crsTo)) {
            // Equality here is whatever CrsCode.equals defines; equal codes fail the check with
            // the bad-search-status message.
            final DialogFragment old = (DialogFragment) fragmentManager.findFragmentByTag(TAG);
            if (old != null) {
                old.dismissAllowingStateLoss();
            }
            final SaveCommonJourneyFailedDialogFragment fragment = SaveCommonJourneyFailedDialogFragment.newInstance();
            final Bundle args = new Bundle();
            args.putString("extra_message_string", GAGApplication.getInstance().getString(R.string.nre_journey_plan_bad_search_status));
            fragment.setArguments(args);
            fragment.show(fragmentManager, TAG);
            return false;
        }

        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_save_journey_failed);
        // message is an inherited field and is not filled by this class's onCreate, which only
        // calls super.
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dismissAllowingStateLoss() avoids the exception dismiss() throws once the host's
                // state is saved.
                dismissAllowingStateLoss();
            }
        });
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
