/*
 * Offers three actions for a saved station in an alert dialog: station info, live departures and
 * arrivals, and planning a journey to it. The menu rows are wired by
 * SavedStationFragmentDialog$$ViewInjector. newInstance stores the CRS code, onCreate restores it
 * into crsCode, and onCreateDialog inflates the menu layout and injects the click handlers. Each
 * handler acts only when the host activity is a NavigationController: it dismisses the dialog,
 * records analytics, then pushes a fragment built from crsCode. Otherwise the click does nothing
 * and the dialog stays open.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.fentarix.rail.android.app.analytics.Analytics$SavedStationsEvent;
import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.live.LiveTrainsParentPagerFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationInfoHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationInfoParentFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * A context menu style dialog showing options for a saved station.
 *
 */
public class SavedStationFragmentDialog extends BaseDialogFragment {

    /**
     * Extra bundle args constant.
     */
    public static final String ARG_CRS_CODE = "extra_crs_code";

    /**
     * Inflated in onCreateDialog, and it is also the root that Butter Knife searches for the three
     * menu ids.
     */
    public View dialogView;
    /**
     * Read from the arguments in onCreate, and each handler passes it to the screen it opens.
     */
    public String crsCode;

    /**
     * Returns an instance of the fragment.
     *
     * @param stationCode
     *            the station code, populate the fragment bundle with.
     *
     * @return instance of the fragment
     */
    public static final SavedStationFragmentDialog newInstance(final String stationCode) {
        final SavedStationFragmentDialog f = new SavedStationFragmentDialog();

        // A capacity of 1 matches the single entry stored.
        Bundle args = new Bundle(1);
        args.putString(ARG_CRS_CODE, stationCode);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(null);
        // Cancel uses dismissAllowingStateLoss, so it still closes the dialog after the host has
        // saved its state.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                dismissAllowingStateLoss();
            }
        });
        dialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.include_saved_stations_dialog, null, false);
        builder.setView(dialogView);
        // This must follow inflation, because the injector looks up the menu views inside
        // dialogView and binds their clicks to the onClick methods below.
        ButterKnife.inject(this, dialogView);

        return builder.create();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        // onCreate runs before onCreateDialog and before any click, so crsCode is set by the time
        // the handlers use it.
        crsCode = getArguments().getString(ARG_CRS_CODE);
    }

    /**
     * Open station info.
     *
     * @param btn the clicked button.
     */
    public void onClickViewStation(final View btn) {
        // The instanceof check is also false when getActivity returns null for a detached
        // fragment, and in that case nothing happens.
        if (getActivity() instanceof NavigationController) {
            dismiss();
            Analytics$View.trackScreenView("StationInfo");
            Analytics$SavedStationsEvent.trackSavedStations("StationInfo");
            ((NavigationController) getActivity()).pushFragment(
                    StationInfoHelper.newInstanceWithCrs(StationInfoParentFragment.class, crsCode), null,
                    true);
        }
    }

    /**
     * Open departures and arrivals.
     *
     * @param btn the clicked button.
     */
    public void onClickDepartures(final View btn) {
        if (this.getActivity() instanceof NavigationController) {
            dismiss();
            Analytics$View.trackScreenView("DeparturesArrivals");
            // The analytics label differs from the screen name tracked on the line above.
            Analytics$SavedStationsEvent.trackSavedStations("ShowDeparturesAndArrivals");
            ((NavigationController) this.getActivity()).pushFragment(
                    LiveTrainsParentPagerFragment.newInstance(new CrsCode().setStationCrs(crsCode)), null,
                    true);
        }
    }

    /**
     * Plan a journey with the station.
     *
     * @param btn the clicked button.
     */
    public void onClickPlanJourney(final View btn) {
        if (getActivity() instanceof NavigationController) {
            dismiss();
            // The request holds only this station, as the destination. The station picker pushed
            // below receives it, so the picker starts with the destination already set.
            RealTimeJourneyPlanRequest journeyPlanRequest = new RealTimeJourneyPlanRequest();
            journeyPlanRequest.setDestinationCrsCode(new CrsCode().setStationCrs(crsCode));
            Analytics$View.trackScreenView("StationPicker");
            // Unlike the other two handlers, this event also records the CRS code.
            Analytics$SavedStationsEvent.trackSavedStationsFormatted("PlanAJourney", crsCode);
            BaseFragment fragment = StationFragmentHelper.newInstance(StationsParentFragment.class,
                    StationsJourneyType.FROM_RESULT, StationPickerClient.FAVOURITE_STATION,
                    journeyPlanRequest, new Bundle());
            ((NavigationController) getActivity()).pushFragment(fragment, null, true);
        }

    }
}
