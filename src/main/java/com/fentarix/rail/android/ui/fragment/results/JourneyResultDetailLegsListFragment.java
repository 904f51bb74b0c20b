/*
 * Hosts the list of journey legs and turns taps on its rows into navigation. Taps on the map
 * spacer, the disruption row, train legs and other legs with information notices are handled; the
 * summary row is ignored. In onViewCreated it builds a JourneyResultDetailLegsAdapter from the
 * fragment's journey and attaches the click listener. The listener decodes the tapped position
 * with the same row layout the adapter uses, so the two must change together. Navigation goes
 * through the hosting activity, which onAttach casts to NavigationController.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentarix.rail.android.app.analytics.Analytics$JourneyPlannerEvent;
import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.app.events.JourneyResultShowMapEvent;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.TravelMode;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.fentarix.rail.android.ui.fragment.callingpoints.CallingPointFragment;
import com.fentarix.rail.android.ui.fragment.dialog.JourneyInfoDialogFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.JourneyUtils;
import com.thameslinkgreatnorthern.ontrack.R;

public class JourneyResultDetailLegsListFragment extends BaseJourneyResultFragment {

    public ListView legListView;

    public NavigationController navigationController;

    /**
     * Positions follow the adapter: 0 is the map spacer, 1 is the disruption row when bulletins
     * exist, then the legs, and the last row is the summary.
     */
    public final AdapterView.OnItemClickListener legItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {

            final int legsCount = journey.getLegList().size();
            final boolean hasDisruption = JourneyUtils.hasServiceBulletins(journey);

            // Posts a JourneyResultShowMapEvent on the shared bus instead of navigating directly,
            // so whatever subscribes to that event shows the map.
            if (index == 0) {
                // Offset for detailed view in map
                Analytics$View.trackScreenView("JourneyPlannerDetailsMap");
                Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("OpenMap",
                        journey.getOriginStationCrs(), journey.getDestinationStationCrs());

                BusProvider.getInstance().getBus().post(new JourneyResultShowMapEvent(true));
            } else if (hasDisruption && index == 1) {
                Analytics$View.trackScreenView("JourneyPlannerDisruptionInfo");
                Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("ShowDetailedDisruptionInfoFromJourneyDetails",
                        journey.getOriginStationCrs(), journey.getDestinationStationCrs());

                // Disruption element on list
                navigationController.pushFragment(JourneyResultServiceBulletinFragment.newInstance(journey),
                        JourneyResultServiceBulletinFragment.TAG, true);
            } else if (hasDisruption && index == legsCount + 2) {
                return;
            } else if (!hasDisruption && index == legsCount + 1) {
                return;
            } else {
                // Subtract offset for map
                index = index - 1;

                // Do the same for disruption if present
                final int legIndex = (hasDisruption) ? index - 1 : index;

                Leg leg = journey.getLegList().get(legIndex);
                if (leg == null) {
                    return;
                }

                // Train legs open the calling points screen, given the leg and the fragment's
                // services. Other modes can only open a notice dialog.
                if (leg.getTravelMode() == TravelMode.TRAIN) {
                    Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("ShowLegDetails",
                            journey.getOriginStationCrs(), journey.getDestinationStationCrs());
                    getNavigationController().replaceFragment(CallingPointFragment.newInstance(leg, services), null, true);
                } else {
                    // The notices are joined one per line into a single dialog. A non-train leg
                    // with a null or empty list does nothing when tapped.
                    if (leg.getTravelMode() != TravelMode.TRAIN &&
                            leg.getUndergroundTravelInformationList() != null && !leg.getUndergroundTravelInformationList().isEmpty()) {

                        String notices = TextUtils.join("\n", leg.getUndergroundTravelInformationList());
                        BaseDialogFragment.showDialog(getChildFragmentManager(), JourneyInfoDialogFragment.newInstance(notices), JourneyInfoDialogFragment.TAG);
                    }
                }
            }

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails with a ClassCastException if the hosting activity does not implement
        // NavigationController.
        navigationController = (NavigationController) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_journey_result_detail_legs_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.legListView = view.findViewById(R.id.leg_list_view);
        // A new adapter is built on each view creation, from whatever journey the fragment holds
        // at that point.
        JourneyResultDetailLegsAdapter adapter = new JourneyResultDetailLegsAdapter(getActivity(), journey);
        this.legListView.setAdapter(adapter);
        this.legListView.setOnItemClickListener(legItemClickListener);
    }
}
