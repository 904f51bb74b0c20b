/*
 * Shows one journey as a list and decides what a tap on each row opens. The layout is inflated in
 * onCreateView, and onViewCreated binds an adapter built from the inherited journey and services
 * fields. The click listener works out what a row is from its position alone. Row 0 is the map,
 * then an optional bulletin row, then one row per leg, then a footer. For example, with bulletins
 * and 3 legs, position 3 gives leg index 1, and its service is looked up with leg id "2". The host
 * activity must implement NavigationController, and onAttach has to run before a bulletin row is
 * tapped.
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
import com.fentarix.rail.android.io.model.nre.json.Service;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;
import com.fentarix.rail.android.ui.fragment.callingpoints.CallingPointSeatingFragment;
import com.fentarix.rail.android.ui.fragment.dialog.JourneyInfoDialogFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.JourneyUtils;
import com.thameslinkgreatnorthern.ontrack.R;

public class JourneyResultSeatingDetailLegsListFragment extends BaseJourneyResultFragment {

    public ListView legListView;

    public NavigationController navigationController;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting the host activity throws ClassCastException if it does not implement
        // NavigationController. navigationOf returns this field, so it stays null until the
        // fragment is attached.
        navigationController = (NavigationController) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_journey_result_detail_legs_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        legListView = view.findViewById(R.id.leg_list_view);
        // The click listener's position arithmetic assumes this adapter lays out rows as map,
        // optional bulletins, legs, then footer.
        final JourneyResultSeatingDetailLegsAdapter legListAdapter = new JourneyResultSeatingDetailLegsAdapter(getActivity(), journey, services);
        legListView.setAdapter(legListAdapter);
        legListView.setOnItemClickListener(itemClickListener);
    }

    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final int numLegs = journey.getLegList().size();
            // Whether the bulletin row exists shifts every later position by one. That is why both
            // footer checks and the leg index depend on this flag.
            final boolean hasBulletins = JourneyUtils.hasServiceBulletins(journey);

            if (position == 0) {
                // The map is always the first element
                Analytics$View.trackScreenView("JourneyPlannerDetailsMap");
                Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("OpenMap", journey.getOriginStationCrs(),
                        journey.getDestinationStationCrs());
                // Opening the map is not a navigation step: an event is posted on the shared bus
                // for some other component to handle.
                BusProvider.getInstance().getBus().post(new JourneyResultShowMapEvent(true));
                return;
            } else if (hasBulletins && position == 1) {
                // The disruption list is next
                Analytics$View.trackScreenView("JourneyPlannerDisruptionInfo");
                Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("ShowDetailedDisruptionInfoFromJourneyDetails",
                        journey.getOriginStationCrs(), journey.getDestinationStationCrs());
                // The bulletin screen is pushed onto the stack through the controller captured in
                // onAttach.
                navigationOf(JourneyResultSeatingDetailLegsListFragment.this).pushFragment(JourneyResultServiceBulletinFragment.newInstance(journey), JourneyResultServiceBulletinFragment.TAG,
                        true);
                return;
            } else if (hasBulletins && position == numLegs + 2) {
                // The footer is at the end
                return;
            } else if (!hasBulletins && position == numLegs + 1) {
                // Footer in journey with no disruptions
                return;
            }

            // Journey legs follow
            int legNumber = position - 1;
            // Takes away the map row, and the bulletin row when present, so that legNumber becomes
            // a zero-based index into the leg list.
            if (hasBulletins) {
                legNumber -= 1;
            }
            final Leg leg = journey.getLegList().get(legNumber);
            if (leg == null) {
                return;
            }
            // If it is a rail leg, navigate to detail screen
            if (leg.getTravelMode() == TravelMode.TRAIN) {
                Service service = null;
                if (services != null) {
                    for (Service serv : services) {
                        // Ids are compared as strings. The journey id goes through String.valueOf,
                        // and the leg id is one-based, hence legNumber + 1.
                        if (serv.getJourneyId() != null && serv.getLegId() != null && serv.getJourneyId().equals(String.valueOf(journey.getId())) && serv.getLegId().equals(String.valueOf(legNumber + 1))) {
                            // The loop has no break, so when several entries match, the last one
                            // is used.
                            service = serv;
                        }
                    }
                }
                // This event is logged for every train-leg tap, whether or not a matching service
                // was found.
                Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("ShowLegDetails", journey.getOriginStationCrs(),
                        journey.getDestinationStationCrs());
                // Without a matching service, the calling-point screen gets only the leg. With
                // one, it also gets the service.
                if (service == null) {
                    navigationOfLegs(JourneyResultSeatingDetailLegsListFragment.this).replaceFragment(CallingPointSeatingFragment.newInstance(leg), null, true);
                } else {
                    navigationOfCallingPoints(JourneyResultSeatingDetailLegsListFragment.this).replaceFragment(CallingPointSeatingFragment.newInstanceWithService(leg, service), null, true);
                }

                // Otherwise, show a simple dialog with information about that leg
            } else if (leg.getTravelMode() != TravelMode.TRAIN) {
                // A leg that is not a train opens a dialog only when it has underground
                // information. With a null or empty list the tap does nothing.
                if (leg.getUndergroundTravelInformationList() != null && !leg.getUndergroundTravelInformationList().isEmpty()) {
                    // Only show dialog if there is information to show
                    String info = TextUtils.join("\n", leg.getUndergroundTravelInformationList());
                    // The dialog text is the information entries joined with one entry per line.
                    JourneyInfoDialogFragment f = JourneyInfoDialogFragment.newInstance(info);
                    // Using the child fragment manager ties the dialog to this fragment rather
                    // than to the activity.
                    BaseDialogFragment.showDialog(getChildFragmentManager(), f, JourneyInfoDialogFragment.TAG);
                }
            }
        }
    };

    /**
     * Gets the controller from getNavigationController(), not from the field set in onAttach.
     */
    public static NavigationController navigationOfLegs(final JourneyResultSeatingDetailLegsListFragment f) {
        return f.getNavigationController();
    }

    public static NavigationController navigationOfCallingPoints(final JourneyResultSeatingDetailLegsListFragment f) {
        return f.getNavigationController();
    }

    /**
     * Returns the field assigned in onAttach, which is null before the fragment is attached.
     */
    public static NavigationController navigationOf(final JourneyResultSeatingDetailLegsListFragment f) {
        return f.navigationController;
    }

}
