/*
 * Carries station-picker state in fragment argument bundles and turns a picked station into the
 * next navigation step. The static newInstance family packs a journey type, a StationPickerClient,
 * an optional RealTimeJourneyPlanRequest and an optional caller bundle into arguments, and the
 * instance getters read the same keys back from the wrapped fragment's arguments. When a station
 * is chosen, onStationSelected fills defaults into the request and sets origin, destination, via
 * or avoid according to the journey type. It then opens another fragment, hands the request to a
 * StationFragmentCallbacks target or parent, or hands it over and pops the back stack.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.app.analytics.Analytics$JourneyPlannerEvent;
import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.FareClass;
import com.fentarix.rail.android.io.model.nre.FareRequestDetails;
import com.fentarix.rail.android.io.model.nre.RealTimeEnquiryType;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.BaseFragmentHelper;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.fentarix.rail.android.ui.fragment.live.LiveTrainsParentPagerFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultsListViewFragment;

/**
 * Wraps one BaseFragment, and every instance getter reads that fragment's arguments, so the
 * fragment must have been built through newInstance for the keys to be present.
 */
public class StationFragmentHelper<FRAGMENT extends BaseFragment> extends BaseFragmentHelper<FRAGMENT> implements Tagged {

    public StationFragmentHelper(FRAGMENT fragment) {
        super(fragment);
    }

    private static final String EXTRA_JOURNEY_TYPE = "extra_station_type";
    private static final String EXTRA_STATION_CLIENT = "extra_station_picker_client";
    /**
     * Shared by arguments and saved state: putRealTimeRequest writes it to outState, and
     * resolveRealTimeRequest checks saved state for it first.
     */
    private static final String EXTRA_JOURNEY = "real_time_journey_plan_request";
    /**
     * Holds the first extra bundle given to newInstance; getLiveCrsCode reads its live CRS entry.
     */
    private static final String EXTRA_CALLER_SAVE_STATE = "caller_saved_bundle";

    /**
     * Joins the fragment's simple class name and the type name, so a StationsParentFragment opened
     * for TO gets "StationsParentFragment.TO"; two pickers of the same class and type therefore
     * share a tag.
     */
    public static String makeTag(Fragment fragment, StationsJourneyType type) {
        return String.format("%s.%s", fragment.getClass().getSimpleName(), type.name());
    }

    /**
     * Returns null when no journey plan was stored, because newInstance omits the key for a null
     * plan.
     */
    public static final RealTimeJourneyPlanRequest getRealTimeRequest(Bundle args) {
        return args.getParcelable(EXTRA_JOURNEY);
    }

    /**
     * Saved state wins whenever it holds the journey key, so a request restored after recreation
     * overrides the one first passed in; with null saved state, or saved state lacking the key,
     * the argument copy is used.
     */
    public static final RealTimeJourneyPlanRequest resolveRealTimeRequest(Bundle arguments, Bundle savedState) {
        return (savedState != null && savedState.containsKey(EXTRA_JOURNEY))
                ? savedState.<RealTimeJourneyPlanRequest>getParcelable(EXTRA_JOURNEY)
                : arguments.<RealTimeJourneyPlanRequest>getParcelable(EXTRA_JOURNEY);
    }

    /**
     * newInstance stores the client even when it is null, so this can return null.
     */
    public static final StationPickerClient getStationPickerClient(Bundle args) {
        return (StationPickerClient) args.getSerializable(EXTRA_STATION_CLIENT);
    }

    /**
     * Never null for arguments built by newInstance, which rejects a null type.
     */
    public static final StationsJourneyType getStationsJourneyType(Bundle args) {
        return (StationsJourneyType) args.getSerializable(EXTRA_JOURNEY_TYPE);
    }

    /**
     * Same as newInstance but also registers callbacks as the target fragment with request code 0,
     * which deliverToCaller tries before the parent fragment.
     */
    public static final <T extends BaseFragment, TARGET extends Fragment & StationFragmentCallbacks> T newInstanceWithTarget(Class<T> clazz,
                                                                                                                            StationsJourneyType type,
                                                                                                                            StationPickerClient client,
                                                                                                                            RealTimeJourneyPlanRequest journeyPlan,
                                                                                                                            boolean useKey,
                                                                                                                            TARGET callbacks) {
        T result = newInstance(clazz, type, client, journeyPlan);
        result.setTargetFragment(callbacks, 0);
        return result;
    }

    public static final <T extends BaseFragment> T newInstance(Class<T> clazz,
                                                               StationsJourneyType type,
                                                               StationPickerClient client,
                                                               RealTimeJourneyPlanRequest journeyPlan,
                                                               Bundle... options) {
        // The type drives the switch in onStationSelected and the tag, so it is required up front.
        if (type == null) {
            throw new IllegalArgumentException("You must pass a StationJourneyType to the StationsFragments");
        }

        // Sized for the four possible entries: type, client, plan and caller bundle.
        Bundle args = new Bundle(4);
        args.putSerializable(EXTRA_JOURNEY_TYPE, type);
        args.putSerializable(EXTRA_STATION_CLIENT, client);
        if (journeyPlan != null) {
            args.putParcelable(EXTRA_JOURNEY, journeyPlan);
        }
        // Only the first extra bundle is kept; any further ones are ignored.
        if (options != null && options.length > 0) {
            args.putBundle(EXTRA_CALLER_SAVE_STATE, options[0]);
        }
        return BaseFragmentHelper.newInstance(clazz, args);
    }

    /**
     * Skips writing when either argument is null, so resolveRealTimeRequest then falls back to the
     * arguments.
     */
    public static final void putRealTimeRequest(Bundle outState, RealTimeJourneyPlanRequest journeyPlan) {
        if (outState != null && journeyPlan != null) {
            outState.putParcelable(EXTRA_JOURNEY, journeyPlan);
        }
    }

    /**
     * Uses the request from the arguments only, not any saved-state copy.
     */
    public void onStationPicked(CrsCode station) {
        RealTimeJourneyPlanRequest journeyPlan = getRealTimeRequest();
        onStationSelected(station, journeyPlan);
    }

    /**
     * Each journey type maps to one action. For FROM_TO the station becomes the origin and a new
     * StationsParentFragment opens with type TO, the same client and the same request; picking
     * there sets the destination and opens the journey results. FROM_POP, TO_POP, VIA and AVOID
     * return the request to the caller and close the picker, while COMMON_JOURNEY_FROM,
     * COMMON_JOURNEY_TO and SAVED_STATION return it without closing.
     */
    public final void onStationSelected(CrsCode station, RealTimeJourneyPlanRequest request) {
        // Defaults are filled in place, so later screens get the same request instance that came
        // in, unless it was null.
        request = withDefaults(request);
        // Fetch the parameter we may need
        StationsJourneyType type = getStationsJourneyType();
        StationPickerClient client = getStationPickerClient();

        // Switching on a null type would throw; arguments from newInstance always carry one.
        switch (type) {
            case FROM_TO:
                // Okay carry on and select the origin then the destination
                request.setOriginCrsCode(station);
                reportLeavingStationPick();
                startFragment(StationsParentFragment.class, StationsJourneyType.TO, client, request);
                break;

            case FROM_RESULT:
                // Set origin and show the results
                request.setOriginCrsCode(station);
                navigateTo(JourneyResultsListViewFragment.newInstance(request));
                break;

            case TO:
                // We got the destination, set it and show the results
                request.setDestinationCrsCode(station);
                reportGoingToStationPick();
                navigateTo(JourneyResultsListViewFragment.newInstance(request));
                break;

            case FROM_POP:
                request.setOriginCrsCode(station);
                deliverToCallerAndClose(request, type);
                break;

            case TO_POP:
                request.setDestinationCrsCode(station);
                deliverToCallerAndClose(request, type);
                break;

            case VIA:
                request.setVia(station);
                deliverToCallerAndClose(request, type);
                break;

            case AVOID:
                request.setNotVia(station);
                deliverToCallerAndClose(request, type);
                break;

            case LIVE:
                // Opens the live-trains pager for the picked station under the LIVE tag.
                navigateToWithTag(LiveTrainsParentPagerFragment.newInstance(station), StationsJourneyType.LIVE.name());
                break;

            case LIVE_FILTERED:
                // Combines the station from the caller bundle with the picked one; both live cases
                // navigate under the LIVE tag.
                navigateToWithTag(LiveTrainsParentPagerFragment.newInstance(getLiveCrsCode(), station), StationsJourneyType.LIVE.name());
                break;

            case INFO:
                Analytics$View.trackScreenView("StationInfo");
                navigateTo(StationInfoHelper.newInstanceWithCrs(StationInfoParentFragment.class, station.getStationCrs()));
                // no break: continues into COMMON_JOURNEY_FROM

            case COMMON_JOURNEY_FROM:
                request.setOriginCrsCode(station);
                deliverToCaller(request, type);
                break;

            case COMMON_JOURNEY_TO:
                request.setDestinationCrsCode(station);
                deliverToCaller(request, type);
                break;

            case SAVED_STATION:
                request.setOriginCrsCode(station);
                deliverToCaller(request, type);
                break;
        }
    }

    /**
     * Builds the next picker through newInstance, so the new fragment gets no caller bundle and no
     * target fragment.
     */
    public final <T extends BaseFragment> void startFragment(Class<T> clazz,
                                                             StationsJourneyType type,
                                                             StationPickerClient client,
                                                             RealTimeJourneyPlanRequest request) {
        navigateTo(newInstance(clazz, type, client, request));
    }

    @Override
    public String generateTag() {
        // Tag comes from the wrapped fragment's class and its stored journey type.
        return makeTag(fragment, getStationsJourneyType());
    }

    /**
     * Mutates and returns the given request: null becomes a new request, a missing enquiry type
     * becomes STANDARD, and missing fare details become class ANY with one adult. Values already
     * set are kept unchanged.
     */
    public final RealTimeJourneyPlanRequest withDefaults(RealTimeJourneyPlanRequest request) {
        if (request == null) {
            request = new RealTimeJourneyPlanRequest();
        }
        if (request.getRealTimeEnquiryType() == null) {
            request.setRealTimeEnquiryType(RealTimeEnquiryType.STANDARD);
        }
        if (request.getFareRequestDetails() == null) {
            request.setFareRequestDetails(new FareRequestDetails()
                    .setFareClass(FareClass.ANY)
                    .setAdultCount(1));
        }
        return request;
    }

    /**
     * Requires a caller bundle passed as the first extra to newInstance; without it getBundle
     * returns null and this call throws NullPointerException.
     */
    public CrsCode getLiveCrsCode() {
        return getArguments().getBundle(EXTRA_CALLER_SAVE_STATE).getParcelable("extra_live_crs_code");
    }

    public RealTimeJourneyPlanRequest getRealTimeRequest() {
        return getRealTimeRequest(getArguments());
    }

    public StationPickerClient getStationPickerClient() {
        return getStationPickerClient(getArguments());
    }

    public StationsJourneyType getStationsJourneyType() {
        return getStationsJourneyType(getArguments());
    }

    /**
     * Assumes the wrapped fragment is a StationListFragment; any other fragment makes the cast
     * throw ClassCastException.
     */
    public final void reportLeavingStationPick() {
        // Report which picker tab the station came from
        StationPickerId mode = ((StationListFragment) fragment).getPickerId();

        // Any picker id other than SAVED, RECENT or SEARCH is reported as NearTab.
        switch (mode) {
            case SAVED:
                Analytics$JourneyPlannerEvent.trackJourneyPlannerLabel("PickLeavingStationFrom", "SavedTab");
                break;
            case RECENT:
                Analytics$JourneyPlannerEvent.trackJourneyPlannerLabel("PickLeavingStationFrom", "RecentTab");
                break;
            case SEARCH:
                Analytics$JourneyPlannerEvent.trackJourneyPlannerLabel("PickLeavingStationFrom", "SearchTab");
                break;
            default:
                Analytics$JourneyPlannerEvent.trackJourneyPlannerLabel("PickLeavingStationFrom", "NearTab");
                break;
        }
    }

    /**
     * Same tab mapping as reportLeavingStationPick, under the PickGoingToStation event; called
     * when the destination is picked.
     */
    public final void reportGoingToStationPick() {
        StationPickerId mode = ((StationListFragment) fragment).getPickerId();
        switch (mode) {
            case SAVED:
                Analytics$JourneyPlannerEvent.trackJourneyPlannerLabel("PickGoingToStation", "SavedTab");
                break;
            case RECENT:
                Analytics$JourneyPlannerEvent.trackJourneyPlannerLabel("PickGoingToStation", "RecentTab");
                break;
            case SEARCH:
                Analytics$JourneyPlannerEvent.trackJourneyPlannerLabel("PickGoingToStation", "SearchTab");
                break;
            default:
                Analytics$JourneyPlannerEvent.trackJourneyPlannerLabel("PickGoingToStation", "NearTab");
                break;
        }
    }

    /**
     * Prefers the target fragment set by newInstanceWithTarget, then the parent fragment; if
     * neither implements StationFragmentCallbacks, the request goes nowhere.
     */
    public final void deliverToCaller(RealTimeJourneyPlanRequest request, StationsJourneyType type) {
        if (fragment.getTargetFragment() instanceof StationFragmentCallbacks) {
            StationFragmentCallbacks callbacks = (StationFragmentCallbacks) fragment.getTargetFragment();
            callbacks.onJourneyChanged(type, request);
        } else if (fragment.getParentFragment() instanceof StationFragmentCallbacks) {
            StationFragmentCallbacks callbacks = (StationFragmentCallbacks) fragment.getParentFragment();
            callbacks.onJourneyChanged(type, request);
        }
    }

    /**
     * Delivers as deliverToCaller does, then pops the activity's back stack even when no callback
     * received the request.
     */
    public final void deliverToCallerAndClose(RealTimeJourneyPlanRequest request, StationsJourneyType type) {
        if (fragment.getTargetFragment() instanceof StationFragmentCallbacks) {
            StationFragmentCallbacks callbacks = (StationFragmentCallbacks) fragment.getTargetFragment();
            callbacks.onJourneyChanged(type, request);
        } else if (fragment.getParentFragment() instanceof StationFragmentCallbacks) {
            StationFragmentCallbacks callbacks = (StationFragmentCallbacks) fragment.getParentFragment();
            callbacks.onJourneyChanged(type, request);
        }
        // getActivity is dereferenced directly, so the fragment must still be attached here.
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Receives the updated request together with the journey type that produced it, so one
     * listener can tell origin, destination, via and avoid picks apart.
     */
    public interface StationFragmentCallbacks {
        void onJourneyChanged(StationsJourneyType type, RealTimeJourneyPlanRequest journeyPlan);
    }
}
