/*
 * Turns a chosen journey, a journey-plan request with its response, or a fare into a booking-site
 * URL by filling an OtrlWebUrlBuilder and calling build. Each entry point picks the origin,
 * destination, optional via and not-via codes and a time. buildSearchUrl also passes every station
 * code through resolveStationCode, so group stations go out as their NLC. The builder throws
 * IllegalStateException for a missing origin, destination or time; buildJourneyUrl and
 * buildFareUrl always supply a time, but buildSearchUrl can leave both times at zero.
 */
package com.fentarix.rail.android.util;

import android.content.Context;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.model.otrl.Station;

import java.util.Date;
import java.util.GregorianCalendar;

public class OtrlWebHelper {

	public static String buildJourneyUrl(Journey journey, RealTimeJourneyPlanRequest planRequest) {
		String originCode = journey.getOriginStationCrs();
		String destinationCode = journey.getDestinationStationCrs();
		// The via code is taken from the request without resolving it, and not-via is never set
		// for a single journey.
		String viaCode = planRequest.getViaCrsCode() != null ? planRequest.getViaCrsCode().getCrsCode()
				: null;

		// depart at the journey's departure time, or now if it has none
		long departTime = GregorianCalendar.getInstance().getTimeInMillis();

		if (journey.getDepartureTime() != 0) {
			departTime = journey.getDepartureTime();
		}

		OtrlWebUrlBuilder otrlWebUrlBuilder = new OtrlWebUrlBuilder();
		otrlWebUrlBuilder.setOrigin(originCode)//
				.setDestination(destinationCode)//
				.setViaCrs(viaCode)//
				.setNotViaCrs(null)//
				.setDepartTime(departTime);

		return otrlWebUrlBuilder.build();
	}

	public static String buildSearchUrl(RealTimeJourneyPlanRequest planRequest, RealTimeJourneyPlanResponse planResponse) {

		Context appContext = GAGApplication.getInstance().getApplicationContext();
		StationLruCache stationLruCache = StationLruCache.getInstance();

		// The request must carry an origin and a destination. Each code is looked up in the
		// station cache, which queries the content provider on a miss.
		String originCode = resolveStationCode(appContext, stationLruCache, planRequest.getOriginCrsCode().getCrsCode());
		String destinationCode = resolveStationCode(appContext, stationLruCache, planRequest.getDestinationCrsCode().getCrsCode());
		String viaCode = planRequest.getViaCrsCode() != null ? resolveStationCode(appContext, stationLruCache,
				planRequest.getViaCrsCode().getStationCrs()) : null;
		String notViaCode = planRequest.getNotVia() != null ? resolveStationCode(appContext, stationLruCache, planRequest.getNotVia().getStationCrs())
				: null;
		// work out arrive or depart
		long departTime = 0;
		long arriveTime = 0;
		// Depart-by takes precedence over arrive-by, so only one of the two times reaches the
		// builder. First or last train of day carries no clock time, so the first outward
		// journey's departure from the response is used, which needs a non-empty list. If an
		// outward time exists but all four of its fields are zero, both times stay 0 and build
		// throws IllegalStateException.
		if (planRequest.getOutwardTime() != null) {
			if (planRequest.getOutwardTime().getDepartBy() != 0) {
				departTime = planRequest.getOutwardTime().getDepartBy();
			}
			else if (planRequest.getOutwardTime().getArriveBy() != 0) {
				arriveTime = planRequest.getOutwardTime().getArriveBy();
			} else if (planRequest.getOutwardTime().getFirstTrainOfDay() != 0) {
				departTime = planResponse.getOutwardJourneyList().get(0).getDepartureTime();
			}
			else if (planRequest.getOutwardTime().getLastTrainOfDay() != 0) {
				departTime = planResponse.getOutwardJourneyList().get(0).getDepartureTime();
			}
		} else {
			// Having no outward time at all means searching from now.
			departTime = System.currentTimeMillis();
		}

		OtrlWebUrlBuilder otrlWebUrlBuilder = new OtrlWebUrlBuilder();
		otrlWebUrlBuilder.setOrigin(originCode)//
				.setDestination(destinationCode)//
				.setViaCrs(viaCode)//
				.setNotViaCrs(notViaCode)//
				.setDepartTime(departTime)//
				.setArriveTime(arriveTime);//

		return otrlWebUrlBuilder.build();
	}
	public static String buildFareUrl(Fare fare){

		String originCode = fare.getOrigin();
		String destinationCode = fare.getDestination();

		OtrlWebUrlBuilder otrlWebUrlBuilder = new OtrlWebUrlBuilder();
		// The fare's season flag switches the builder to its season-ticket URL form, and departure
		// is always the current time.
		otrlWebUrlBuilder.setOrigin(originCode)//
				.setDestination(destinationCode)//
				.setViaCrs(null)//
				.setNotViaCrs(null)//
				.setSeason(fare.getTicketType().isSeason())//
				.setDepartTime(new Date().getTime());

		return otrlWebUrlBuilder.build();
	}

	/**
	 * Returns the station's NLC when the cached or loaded station is a group, and otherwise
	 * returns the code passed in unchanged. For example, a code whose station row has is_group 1
	 * yields that row's nlc. The code must be non-empty, because the cache returns null for an
	 * empty code.
	 */
	public static String resolveStationCode(Context context, StationLruCache stationLruCache, String stationCode) {
		Station station = stationLruCache.getStationByCode(stationCode, context);
		if (station.isGroup()) {
			return station.getNlc();
		} else {
			return stationCode;
		}
	}
}
