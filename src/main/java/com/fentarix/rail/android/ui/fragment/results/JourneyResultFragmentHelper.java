/*
 * Builds result fragments whose argument bundle holds a required Journey, plus an optional plan
 * request and optional seating services, and reads these back through typed getters. The helper is
 * bound to one fragment and supplies that fragment's tag, built from the journey it reads from the
 * fragment's arguments. Every factory rejects a null journey before building the bundle.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.json.Service;
import com.fentarix.rail.android.ui.fragment.base.BaseFragmentHelper;
import com.fentarix.rail.android.ui.fragment.base.Tagged;

import java.util.ArrayList;

/**
 * Used by result fragments to access various arguments.
 * Most fragments use a Journey argument.
 */
public class JourneyResultFragmentHelper<FRAGMENT extends Fragment>
		extends BaseFragmentHelper <FRAGMENT> implements Tagged {
	/** Argument key for Journey result saved in the arguments bundle. */
	private static final String EXTRA_JOURNEY_RESULT = "extra_journey_result";
	/**
	 * These keys are shared by the factories and the getters, so changing one breaks reading
	 * arguments already stored under it.
	 */
	private static final String EXTRA_JOURNEY_REQUEST = "extra_journey_request";
	private static final String EXTRA_SERVICE_SEATING_RESULT = "extra_service_seating";

	public JourneyResultFragmentHelper(FRAGMENT f) {
		super (f);
	}

	public static String generateTagFor(Fragment f, Journey journey) {
		// Both station parts come from getOriginStationCrs; for example, a map fragment with
		// origin code ABC gets JourneyResultDetailMapFragment.ABC.ABC.
		return String.format("%s.%s.%s", f.getClass().getSimpleName(),
				journey.getOriginStationCrs (), journey.getOriginStationCrs ());
	}

	@Override
	public String generateTag() {
		// Reads the journey from arguments, so it needs a fragment made by one of these factories.
		return generateTagFor(this.fragment, getJourney());
	}

	/** Make a new journey result detail fragment using journey data as param. */
	public static <T extends Fragment> T newFragment(Class<T> fragmentClass, Journey journeyResult) {
		return newFragmentWithRequest(fragmentClass, journeyResult, null);
	}

	/** Make a new journey result detail fragment using journey data as param. */
	public static <T extends Fragment> T newFragmentWithRequest(Class<T> fragmentClass, Journey journeyResult,
													 RealTimeJourneyPlanRequest request) {
		// A null journey raises IllegalArgumentException instead of creating a fragment.
		if (journeyResult == null) {
			throw new IllegalArgumentException(
					"You must pass a Journey result to the JourneyResultFragment");
		}
		// The size given is only an initial capacity; the bundle grows to hold a third entry.
		Bundle args = new Bundle (2);
		args.putParcelable(EXTRA_JOURNEY_RESULT, journeyResult);
		if (request != null) {
			// Stores what request.copy() returns rather than the caller's object.
			args.putParcelable(EXTRA_JOURNEY_REQUEST, request.copy());
		}
		return newInstance(fragmentClass, args);
	}

	public static <T extends Fragment> T newFragmentWithRequestAndSeating(Class<T> fragmentClass, Journey journeyResult,
	                                                                      RealTimeJourneyPlanRequest request, ArrayList<Service> services) {
		if (journeyResult == null) {
			throw new IllegalArgumentException(
					"You must pass a Journey result to the JourneyResultFragment");
		}
		Bundle args = new Bundle (2);
		args.putParcelable (EXTRA_JOURNEY_RESULT, journeyResult);
		if (request != null) {
			args.putParcelable (EXTRA_JOURNEY_REQUEST, request.copy ());
		}
		if (services != null) {
			args.putParcelableArrayList (EXTRA_SERVICE_SEATING_RESULT, services);
		}
		return newInstance (fragmentClass, args);
	}

	public static <T extends Fragment> T newFragmentWithSeating(Class<T> fragmentClass, Journey journeyResult,
	                                                                      ArrayList<Service> services) {
		if (journeyResult == null) {
			throw new IllegalArgumentException(
					"You must pass a Journey result to the JourneyResultFragment");
		}
		Bundle args = new Bundle (2);
		args.putParcelable (EXTRA_JOURNEY_RESULT, journeyResult);
		if (services != null) {
			args.putParcelableArrayList (EXTRA_SERVICE_SEATING_RESULT, services);
		}
		return newInstance (fragmentClass, args);
	}

	public final RealTimeJourneyPlanRequest getRequest() {
		// Returns null when the fragment was made without a request, for example through
		// newFragment.
		return getArguments().getParcelable(EXTRA_JOURNEY_REQUEST);
	}

	public final Journey getJourney() {
		return getArguments().getParcelable(EXTRA_JOURNEY_RESULT);
	}

	public final ArrayList<Service> getSeatingServices() {
		// Returns null when no seating services were passed.
		return getArguments().getParcelableArrayList(EXTRA_SERVICE_SEATING_RESULT);
	}
}
