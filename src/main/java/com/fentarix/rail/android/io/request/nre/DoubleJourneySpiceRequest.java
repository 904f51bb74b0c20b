package com.fentarix.rail.android.io.request.nre;

import com.fentarix.rail.android.io.model.nre.CommonJourneyRequest;
import com.fentarix.rail.android.io.model.nre.CommonJourneyResponse;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeClassification;
import com.fentarix.rail.android.io.model.nre.RealTimeEnquiryType;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.util.TimeOffset;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Journey plan request that runs a second, standard enquiry to collect the cancelled trains.
 */
public class DoubleJourneySpiceRequest extends RealTimeJourneyPlanSpiceRequest {

    public final String requestId;

    public CommonJourneyRequest journeyRequest;

    public SpiceManager spiceManager;

    public SpiceRequest<RealTimeJourneyPlanResponse> innerRequest;

    /**
     * Passes true to the parent constructor, and keeps the same request object so it can be reused
     * for the second enquiry.
     */
    public DoubleJourneySpiceRequest(CommonJourneyRequest rlTm, SpiceManager manager) {
        super(rlTm, true);
        this.journeyRequest = rlTm;
        spiceManager = manager;
        // assign id
        requestId = rlTm.getId();
    }

    /**
     * Cancels both requests as they are single entities of this request.
     */
    @Override
    public void cancel() {
        // Cancels the outer request and, if already started, the inner one; the inner cancel also
        // releases the latch.
        super.cancel();
        if (innerRequest != null) {
            innerRequest.cancel();
        }
    }

    /**
     * Parses the first response, then blocks the worker thread until the standard enquiry finishes
     * and its cancelled trains are merged in.
     */
    @Override
    public RealTimeJourneyPlanResponse parseResponse(InputStream stream)
            throws JourneyResultException, IOException, InterruptedException, ParserConfigurationException, SAXException {
        // parse the response of the first request
        final RealTimeJourneyPlanResponse response = super.parseResponse(stream);

        // use the common journey request object as an empty carrier
        // for the information we want to gather and pass to the
        // requesting object
        CommonJourneyResponse commonJourneyResponse = CommonJourneyResponse.newInstance(response);

        // assign id
        commonJourneyResponse.setId(requestId);

        // block until the second request has returned
        final CountDownLatch latch = new CountDownLatch(1);

        // now we launch the second request using the same values except the enquirytype
        // which is changed to the standard type
        journeyRequest.setRealTimeEnquiryType(RealTimeEnquiryType.STANDARD);

        // build current inner request
        innerRequest = new RealTimeJourneyPlanSpiceRequest(journeyRequest) {
            @Override
            public void cancel() {
                super.cancel();
                latch.countDown();
            }
        };

        // check the overall departure,
        // and the overall arrival time
        final List<Journey> journeyList = commonJourneyResponse.getOutwardJourneyList();
        // Rebuilds each journey's scheduled departure from the first leg and its arrival from the
        // last leg; journeys with no legs are left as they are.
        for (Journey j : journeyList) {
            final int legListSize = j.getLegList().size();
            if (legListSize > 0) {
                final Leg firstLeg = j.getLegList().get(0);
                final Leg lastLeg = j.getLegList().get(legListSize - 1);
                j.getScheduledTimetable().setDeparture(firstLeg.getScheduledTimetable().getDeparture());
                j.getScheduledTimetable().setDepartureString(firstLeg.getScheduledTimetable().getDepartureString());
                j.getScheduledTimetable().setArrival(lastLeg.getScheduledTimetable().getArrival());
                j.getScheduledTimetable().setArrivalString(lastLeg.getScheduledTimetable().getArrivalString());
            }
        }

        // decoupled life time request using the spice manager
        innerRequest.setRetryPolicy(null);
        spiceManager.execute(innerRequest, new RequestListener<RealTimeJourneyPlanResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                latch.countDown(); // release the waiting parse
            }

            @Override
            public void onRequestSuccess(RealTimeJourneyPlanResponse realTimeJourneyPlanResponse) {
                // update the time offset
                TimeOffset.getInstance().setOffset(realTimeJourneyPlanResponse.getGeneratedTime());

                if (realTimeJourneyPlanResponse.getOutwardJourneyList() != null) {
                    for (Journey journey : realTimeJourneyPlanResponse.getOutwardJourneyList()) {
                        // Only CANCELLED and MISSED_CONNECTION journeys are copied; the list from
                        // the first response is unchanged.
                        if (RealTimeClassification.CANCELLED == journey.getRealTimeClassification()
                                || RealTimeClassification.MISSED_CONNECTION == journey.getRealTimeClassification()) {
                            commonJourneyResponse.getCancelledTrainList().add(journey);
                        }
                    }
                }

                // always release the waiting parse
                latch.countDown();
            }
        });
        // Waits with no timeout; release comes only from success, failure or cancel of the inner
        // request.
        latch.await();

        return commonJourneyResponse;
    }
}
