package com.fentarix.rail.android.io.request.nre;

import android.content.Context;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.FareClass;
import com.fentarix.rail.android.io.model.nre.FareRequestDetails;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.NreBaseResponse;
import com.fentarix.rail.android.io.model.nre.OperatorDetails;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeEnquiryType;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.util.CallingPointUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

/**
 * Fills in whichever scheduled time is missing from a station journey detail by running a journey
 * plan search, then requests the calling points for the matched journey.
 */
public class CallingPointStationDetailAggregator extends AbsCallingPointAggregator {

    public StationJourneyDetail journeyDetail;

    public String operatorName;

    public long arrivalTime;

    public long departureTime;

    public String originCrs;

    public String destinationCrs;

    public CallingPointStationDetailAggregator(Context context, StationJourneyDetail journeyDetail, RequestListener<RealTimeCallingPointsResponse> requestListener) {
        super(context, requestListener);
        this.journeyDetail = journeyDetail;
    }

    /**
     * Starts the lookup by setting up the initial request.
     */
    @Override
    public void startLookup() {
        if (journeyDetail == null) {
            throw new IllegalStateException("You have to supply a station journey detail object.");
        }

        // Zero in either time means it is missing, and it selects which search below is run.
        this.departureTime = journeyDetail.getTimetable().getScheduled().getDeparture();
        this.arrivalTime = journeyDetail.getTimetable().getScheduled().getArrival();

        originCrs = journeyDetail.getOriginStation().getCrsCode();
        destinationCrs = journeyDetail.getDestinationStation().getCrsCode();

        RealTimeJourneyPlanRequest planRequest = new RealTimeJourneyPlanRequest();
        planRequest.setOriginCrsCode(new CrsCode().setStationCrs(originCrs));
        planRequest.setDestinationCrsCode(new CrsCode().setStationCrs(destinationCrs));

        // Direct trains only, so the first leg of a matched journey carries the operator used for
        // the calling points response.
        planRequest.setDirectTrains(true);
        planRequest.setRealTimeEnquiryType(RealTimeEnquiryType.STANDARD);
        FareRequestDetails fareRequestDetails = new FareRequestDetails().setFareClass(FareClass.ANY).setAdultCount(1);
        planRequest.setFareRequestDetails(fareRequestDetails);

        // check for missing departure time
        if (this.departureTime == 0) {
            // ok let's try an arrive by lookup
            Time time = new Time();
            // Arrive-by is the known arrival plus 10 minutes (10 * 60 * 1000 = 600000 ms), so the
            // matching journey falls inside the searched window.
            time.setArriveBy((journeyDetail.getTimetable().getScheduled().getArrival() + (10 * 60 * 1000))); // add 10 min
            planRequest.setOutwardTime(time);

            RealTimeJourneyPlanSpiceRequest rtSpiceRequest = new RealTimeJourneyPlanSpiceRequest(planRequest);
            getSpiceManager().execute(rtSpiceRequest, departureSearchListener);
        }
        // check for missing arrival time
        if (arrivalTime == 0) {

            // ok let's try an depart by lookup
            Time time = new Time();
            // Depart-by is the known departure minus 600000 ms, so a train leaving at exactly that
            // time is still in the results.
            time.setDepartBy((journeyDetail.getTimetable().getScheduled().getDeparture() - (10 * 60 * 1000))); // subtract 10 min
            planRequest.setOutwardTime(time);

            RealTimeJourneyPlanSpiceRequest rtSpiceRequest = new RealTimeJourneyPlanSpiceRequest(planRequest);
            getSpiceManager().execute(rtSpiceRequest, arrivalSearchListener);
        }
    }

    /**
     * Handles the calling points reply; a past-dated outward time is turned into a success built
     * from the local journey detail.
     */
    public final RequestListener<RealTimeCallingPointsResponse> callingPointsListener
            = new RequestListener<RealTimeCallingPointsResponse>() {
        @Override
        public void onRequestFailure(SpiceException e) {
            // check inner exception first, the status code tells which error occurred
            if (e.getCause() instanceof JourneyResultException
                    && NreBaseResponse.StatusCodes.OUTWARD_DATE_TIME_IN_THE_PAST.code
                    .equalsIgnoreCase(((JourneyResultException) e.getCause()).getResponseError())) {
                // it seems that we have a train which is supposed to be in the past, so we
                // construct the calling point response ourselves with the information we have
                RealTimeCallingPointsResponse nreResponse
                        = CallingPointUtils.buildStationJourneyResponse(journeyDetail);
                getRequestListener().onRequestSuccess(nreResponse);
            } else {
                // otherwise pass the failure on through the normal listener
                getRequestListener().onRequestFailure(e);
            }
        }

        @Override
        public void onRequestSuccess(RealTimeCallingPointsResponse realTimeCallingPointsResponse) {
            // when we have arrived here, we still need to set some values
            OperatorDetails details = new OperatorDetails();
            details.setName(operatorName);
            // Assumes the response has at least one leg; an empty list throws here.
            realTimeCallingPointsResponse.getLegs().get(0).setOperatorDetails(details);

            // trigger the original callback and pass the response to it
            getRequestListener().onRequestSuccess(realTimeCallingPointsResponse);

            // schedule the next request for calling points
            scheduleNextRequest();
        }
    };

    /**
     * Matches journeys by scheduled arrival to recover the missing departure time.
     */
    public final RequestListener<RealTimeJourneyPlanResponse> departureSearchListener = new RequestListener<RealTimeJourneyPlanResponse>() {
        @Override
        public void onRequestFailure(SpiceException e) {
            // Every failure, a network error included, is passed on so the caller stops waiting.
            getRequestListener().onRequestFailure(e);
        }

        @Override
        public void onRequestSuccess(RealTimeJourneyPlanResponse realTimeJourneyPlanResponse) {
            List<Journey> journeys = realTimeJourneyPlanResponse.getOutwardJourneyList();
            for (Journey j : journeys) {
                // If no journey matches, no further request is made and the caller is never
                // notified.
                if (j.getScheduledTimetable().getArrival() == arrivalTime) {
                    // assign appropriate values
                    departureTime = j.getScheduledTimetable().getDeparture();
                    generatedTime = j.getGeneratedTime();
                    operatorName = j.getLegList().get(0).getOperator();

                    // if we arrived here, we have the departure time for the current
                    // journey detail, so we can launch now the request for the
                    // calling points
                    requestCallingPoints(originCrs, departureTime,
                            destinationCrs, arrivalTime, callingPointsListener);

                    // finally break out of the loop
                    break;
                }
            }
        }
    };

    /**
     * Matches journeys by scheduled departure to recover the missing arrival time.
     */
    public final RequestListener<RealTimeJourneyPlanResponse> arrivalSearchListener = new RequestListener<RealTimeJourneyPlanResponse>() {
        @Override
        public void onRequestFailure(SpiceException e) {
            getRequestListener().onRequestFailure(e);
        }

        @Override
        public void onRequestSuccess(RealTimeJourneyPlanResponse realTimeJourneyPlanResponse) {
            List<Journey> journeys = realTimeJourneyPlanResponse.getOutwardJourneyList();
            for (Journey j : journeys) {
                // The same rule applies: without an exact match nothing further happens.
                if (j.getScheduledTimetable().getDeparture() == departureTime) {
                    // assign appropriate values
                    arrivalTime = j.getScheduledTimetable().getArrival();
                    generatedTime = j.getGeneratedTime();
                    operatorName = j.getLegList().get(0).getOperator();

                    // if we arrived here, we have the arrival time for the current
                    // journey detail, so we can launch now the request for the
                    // calling points
                    requestCallingPoints(originCrs, departureTime,
                            destinationCrs, arrivalTime, callingPointsListener);

                    // finally break out of the loop
                    break;
                }
            }
        }
    };
}
