/*
 * Draws a journey's route on a Google map. When the map becomes available, it resolves the origin,
 * destination and change stations from station codes through the station cache. It then fetches
 * real-time calling points for one leg at a time through the spice manager, and each successful
 * response starts the request for the next leg. When every leg is fetched, or a request fails, the
 * collected responses become map points and the route, dots and pins are drawn once. The responses
 * are kept in saved instance state, so a recreated fragment draws without fetching again, and the
 * first pre-draw fits the camera to the route bounds.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPoint;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.request.nre.RealTimeCallingPointsSpiceRequest;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.ui.fragment.base.BaseMapFragment;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.fentarix.rail.android.util.Lists;
import com.fentarix.rail.android.util.StationLruCache;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the map layer of the journey result page.
 */
public class JourneyResultDetailMapFragment extends BaseMapFragment implements Tagged {

	/**
	 * Set in onActivityCreated from the helper's arguments; fetchNextLeg reads its leg list
	 * without a null check.
	 */
	public Journey                          journey;

	public final JourneyResultFragmentHelper<JourneyResultDetailMapFragment> helper           = new JourneyResultFragmentHelper<>(this);

	public final SpiceManager               spiceManager      = new SpiceManager(GAGOkHttpSpiceService.class);
	public final StationLruCache            stationCache      = StationLruCache.getInstance();

	public int                              legIndex;
	/**
	 * One response per successfully fetched leg, in leg order. It is restored from saved state and
	 * may then be null, and an empty list makes onMapAvailable start fetching.
	 */
	public List<RealTimeCallingPointsResponse> callingPointResponses = new ArrayList<>();

	public int                              routeColor;
	public int                              routeWidth;

	/**
	 * Change stations between legs, with no duplicates, built by loadJourneyEndpoints.
	 */
	public final List<LatLng>               routePoints       = Lists.newArrayList();
	/**
	 * Calling points drawn as small dots, normally only the intermediate stops of each leg.
	 */
	public final List<LatLng>               stopPoints        = Lists.newArrayList();
	/**
	 * Every resolved calling point of every leg, in order and without duplicates; used as the
	 * polyline vertices when stop dots exist.
	 */
	public final List<LatLng>               callingPointLatLngs = Lists.newArrayList();

	/**
	 * Covers the route points and both endpoints; fitRouteInView frames the camera on it.
	 */
	public LatLngBounds                     bounds;
	public LatLng                           origin;
	public LatLng                           destination;


	/**
	 * Stops drawRoute from drawing twice; onMapCleared resets it.
	 */
	public boolean							routeDrawn		  = false;

	/**
	 * Joins origin, the points in list order, then destination, so the points must already be in
	 * travel order.
	 */
	public final void drawRoutePolyline(GoogleMap map, LatLng origin, LatLng destination, List<LatLng> points) {

		map.addPolyline(new PolylineOptions().geodesic(true).zIndex(0).color(routeColor).width(routeWidth).add (origin)
				.addAll(points)
				.add(destination));
	}

	/**
	 * Large dots go at both endpoints and at each given point, and the start and end pins are
	 * added after the dots.
	 */
	public final void drawEndpointMarkers(GoogleMap map, LatLng origin, LatLng destination, List<LatLng> points) {
		map.addMarker(dotMarkerOptions(origin, R.drawable.map_large_dot));
		map.addMarker(dotMarkerOptions(destination, R.drawable.map_large_dot));
		for (LatLng point : points) {
			map.addMarker(dotMarkerOptions (point, R.drawable.map_large_dot));
		}
		map.addMarker(pinMarkerOptions(origin, R.drawable.ic_mappin_start));
		map.addMarker(pinMarkerOptions(destination, R.drawable.ic_mappin_end));
	}

	public final void drawStopDots(GoogleMap map, List<LatLng> points) {
		for (LatLng point : points) {
			map.addMarker(BaseMapFragment.dotMarkerOptions(point, R.drawable.map_small_dot));
		}
	}

	/**
	 * Adds the point unless the list already holds it, so a station shared by two legs is drawn once.
	 */
	public final void addLatLng(List<LatLng> points, LatLng point) {
		// LatLng equality compares exact coordinates, so only a station resolved to the very same
		// position counts as a duplicate.
		if (!points.contains(point)) {
			points.add(point);
		}
	}

	public final void collectCallingPoints() {
		
		// Responses are read in fetch order, which keeps the calling points in travel order.
		for (RealTimeCallingPointsResponse response : callingPointResponses) {
			collectPointsFromResponse(response);
		}
	}

	public final void collectPointsFromResponse(RealTimeCallingPointsResponse response) {

		// A response with no legs adds nothing.
		List<Leg> legList = response.getLegs();
		if (legList == null)
			return;

		for (Leg leg : legList) {
			List<RealTimeCallingPoint> callingPoints = leg.getCallingPoints();

			int num_cps = callingPoints.size();
			for (int x = 0; x < num_cps; x++) {
				RealTimeCallingPoint callingPoint = callingPoints.get(x);
				// A calling point whose code the cache cannot resolve is skipped.
				Station station = stationCache.getStationByCode(callingPoint.getStation(), getActivity());
				if (station == null) {
					continue;
				}
				LatLng callingPointLatLng = new LatLng(station.getLatitude(), station.getLongitude());

				// Every resolved point becomes a polyline vertex. For a leg with 5 calling points,
				// indices 1 to 3 also become stop dots and 0 and 4 do not; with 2 points both
				// become dots.
				addLatLng(callingPointLatLngs, callingPointLatLng);
				/**
                 * Intermediate stops get a small dot; with two stops or fewer every stop does.
				 */

				if ((num_cps <= 2) || ((x != 0) && (x != num_cps - 1))) {
					addLatLng (stopPoints, callingPointLatLng);
				}
			}
		}
	}

	public final void loadJourneyEndpoints(Journey journey) {

		// Returns without setting endpoints or bounds when the map is not ready or there is no
		// journey.
		if (!isMapReady())
			return;

		if (journey == null) {
			return;
		}

		// toLatLng gives null for an unknown code or a zero coordinate; if either endpoint is
		// missing, the map reference is cleared and bounds stay unset.
		origin = toLatLng(stationCache.getStationByCode(journey.getOriginStationCrs(), getActivity()));
		destination = toLatLng(stationCache.getStationByCode(journey.getDestinationStationCrs(), getActivity()));

		if ((origin == null) || (destination == null)) {
			googleMap = null;
			return;
		}

		List<Leg> legList = journey.getLegList();

		String lastStation = null;

		// A single-leg journey has no change stations, so routePoints stays empty. Example with
		// legs A to B and C to D: x=0 adds B; x=1 sees boarding C differ from B and adds C; D is
		// the last leg's alighting station, so it is not added, which gives [B, C].
		if ((legList != null) && (legList.size() > 1)) {

			for (int x = 0; x < legList.size(); x++) {
				Leg leg = legList.get(x);
				String boardingStationCrs = leg.getBoardingStationCrs();

				if (lastStation != null && (!boardingStationCrs.equals (lastStation))) {
					/**
                     * We had a change. Add the new boarding station to the route point list.
					 */

					Station station = stationCache.getStationByCode(boardingStationCrs, getActivity());
					if (station != null) {
						addLatLng (routePoints,
								new LatLng(station.getLatitude(), station.getLongitude()));
					}

				}

				lastStation = leg.getAlightingStationCrs();
				if (x < (legList.size() - 1)) {
					Station station = stationCache.getStationByCode(lastStation, getActivity());
					if (station != null) {
						addLatLng(routePoints,
								new LatLng(station.getLatitude(), station.getLongitude()));
					}
				}
			}
		}

		// Bounds are built whether or not any change station was found.
		bounds = BaseMapFragment.buildBounds(routePoints, origin, destination);
	}

	public final LatLng toLatLng(Station station) {
		// A zero latitude or longitude is treated as having no position.
		if (station == null || station.getLatitude() == 0 || station.getLongitude() == 0) {
			return null;
		}
		return new LatLng(station.getLatitude(), station.getLongitude());
	}

	/**
	 * Fetches the next leg and add listener for result.
	 */
	public final void fetchNextLeg() {
		// Ends the chain once legIndex passes the last leg; legIndex is never reset, so later
		// calls go straight to drawing.
		if (legIndex >= journey.getLegList().size()) {
			collectCallingPoints();
			drawRoute();
			return;
		}

		// The post-increment moves the next call on to the following leg.
		Leg leg = journey.getLegList().get(legIndex++);

		RealTimeCallingPointsRequest realTimeCallingPointsRequest = new RealTimeCallingPointsRequest();

		realTimeCallingPointsRequest.setOrigin(leg.getBoardingStationCrs());
		realTimeCallingPointsRequest.setDestination(leg.getAlightingStationCrs());
		realTimeCallingPointsRequest.setDeparture(leg.getBoardingStationDeparture());
		realTimeCallingPointsRequest.setArrival(leg.getAlightingStationArrival());
		realTimeCallingPointsRequest.setPlanAnytimeToday(true);

		RealTimeCallingPointsSpiceRequest webRequest = new RealTimeCallingPointsSpiceRequest(
				realTimeCallingPointsRequest);

		// The listener's success callback calls this method again, so leg requests run one after
		// another rather than in parallel.
		spiceManager.execute(webRequest, new CallingPointRequestListener());
	}

	public final void fitRouteInView() {
		if (!isMapReady())
			return;

		int mapWidth = getView().getWidth();

		// Offsets come from dimension resources in pixels.
		int marginBase = getResources().getDimensionPixelSize(R.dimen.journey_detail_map_space_margin);
		int marginTop = getResources().getDimensionPixelSize(R.dimen.journey_detail_map_space_margin_top);
		int smallMargin = getResources().getDimensionPixelSize(R.dimen.margin_medium);

		// First frames the bounds, then shifts the camera vertically, then zooms out slightly.
		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, mapWidth, marginBase, smallMargin);
		googleMap.moveCamera(cu);

		int mapHeight = getView().getHeight();

		// Example: height 1000, marginBase 200 and marginTop 100 give 500 - (100 + 100) = 300
		// pixels of scroll.
		int containerCenter = (mapHeight / 2 - (marginBase / 2 + marginTop));
		cu = CameraUpdateFactory.scrollBy(0, containerCenter);
		googleMap.moveCamera(cu);

		// make the zoom level, lower (makes you zoom out)
		float zoomIncrement = -0.2f;
		// Animates from the zoom that the two camera moves produced, 0.2 levels further out.
		float zoom = googleMap.getCameraPosition().zoom + zoomIncrement;
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
	}

	/**
	 * Listener for results when requesting a {@link RealTimeCallingPointsResponse}.
	 */
	public final class CallingPointRequestListener implements RequestListener<RealTimeCallingPointsResponse> {

		private CallingPointRequestListener() {
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			collectCallingPoints();
			drawRoute();
		}

		@Override
		public void onRequestSuccess(RealTimeCallingPointsResponse response) {
			// Appending before fetching the next leg keeps the responses in leg order.
			callingPointResponses.add(response);
			fetchNextLeg();
		}
	}

	@Override
	public void onMapCleared() {
		// Lets drawRoute draw again after the map was cleared.
		routeDrawn = false;
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onMapAvailable(final GoogleMap map) {
		// Endpoints and route points must be loaded first, because drawRoute uses them.
		loadJourneyEndpoints(journey);
		// Saved state holds no list when none was fetched, so the restore can give null.
		if (callingPointResponses == null) {
			callingPointResponses = new ArrayList<>();
		}

		// A restored, non-empty list is drawn at once without new requests.
		if (callingPointResponses.size() == 0) {
			fetchNextLeg();
		} else {
			collectCallingPoints();
			drawRoute();
		}

		final View fragmentView = getView();

		if (fragmentView == null || fragmentView.getViewTreeObserver() == null) {
			return;
		}
		// The listener removes itself, so the camera is fitted once, on the first draw when the
		// view has its size.
		fragmentView.getViewTreeObserver().addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				fragmentView.getViewTreeObserver().removeOnPreDrawListener(this);
				fitRouteInView();
				return true;
			}
		});

		/**
		 * Pad the bottom half of the map until the map is clicked.
		 */
		map.setPadding(0,0,0,fragmentView.getHeight () / 2);
		// The first map click removes the bottom padding.
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick (LatLng latLng) {
				map.setPadding(0, 0, 0, 0);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		journey = helper.getJourney();

		if (savedInstanceState != null) {
			Bundle bundle = savedInstanceState.getBundle("bundle");

			// Reads the nested bundle written by onSaveInstanceState.
			callingPointResponses = bundle.getParcelableArrayList("calling_point_response");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Resources resources = getActivity().getResources();
		routeColor = resources.getColor(R.color.journey_path);
		routeWidth = resources.getDimensionPixelSize(R.dimen.journey_detail_map_route_width);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the journey, change stations and endpoints with the fragment.
		journey = null;

		routePoints.clear();

		origin = null;
		destination = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Bundle bundle = new Bundle();
		// Sets the class loader used to read the parcelables back from this bundle.
		bundle.setClassLoader(RealTimeJourneyPlanResponse.class.getClassLoader());
		bundle.putParcelable("journey_result", journey);

		// The list is saved only when non-empty, which is why a restore can yield null.
		if ((callingPointResponses != null) && (callingPointResponses.size() > 0)) {
			bundle.putParcelableArrayList("calling_point_response", (ArrayList<? extends Parcelable>) callingPointResponses);
		}

		outState.putBundle("bundle", bundle);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Started here and stopped in onStop, so leg requests made by fetchNextLeg run only while
		// the fragment is started.
		spiceManager.start(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
	}

	/**
	 * When calling points gave stop dots, they form the polyline; otherwise the change stations
	 * do. Endpoint markers always use the change stations.
	 */
	public final void drawRoute() {

		if ((!routeDrawn) && (isMapReady())) {
			// Clears earlier overlays before drawing.
			googleMap.clear();

			if (stopPoints.size() > 0) {
				drawRoutePolyline(googleMap, origin, destination, callingPointLatLngs);
				drawStopDots(googleMap, stopPoints);
			} else
				drawRoutePolyline(googleMap, origin, destination, routePoints);

			drawEndpointMarkers(googleMap, origin, destination, routePoints);

			routeDrawn = true;
		}
	}

	@Override
	public String generateTag() {
		return helper.generateTag();
	}
}
