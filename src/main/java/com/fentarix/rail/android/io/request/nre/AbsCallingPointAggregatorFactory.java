package com.fentarix.rail.android.io.request.nre;

import android.content.Context;
import android.os.Parcelable;

import com.fentarix.rail.android.io.model.nre.CallingPoint;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Picks the aggregator for a calling point model: a journey plan leg knows both of its times and
 * asks for its calling points at once; a station journey detail from a board first looks up the
 * time it lacks.
 */
public class AbsCallingPointAggregatorFactory<T extends CallingPoint & Parcelable> {

    public CallingPointAggregator createAggregator(Context context, T point, RequestListener<RealTimeCallingPointsResponse> listener) {
        if (point instanceof Leg) {
            return new LegAggregator(context, (Leg) point, listener);
        }
        // Any point that is not a Leg is cast to StationJourneyDetail, so another CallingPoint
        // type throws ClassCastException.
        return new CallingPointStationDetailAggregator(context, (StationJourneyDetail) point, listener);
    }

    /**
     * Requests the calling points between the leg's boarding and alighting stations, and polls
     * them after each answer.
     */
    public static class LegAggregator extends AbsCallingPointAggregator {

        public final Leg leg;

        public LegAggregator(Context context, Leg leg, RequestListener<RealTimeCallingPointsResponse> listener) {
            super(context, listener);
            this.leg = leg;
        }

        @Override
        public void startLookup() {
            requestCallingPoints(leg.getBoardingStationCrs(), leg.getBoardingStationDeparture(),
                    leg.getAlightingStationCrs(), leg.getAlightingStationArrival(),
                    new RequestListener<RealTimeCallingPointsResponse>() {
                        @Override
                        public void onRequestFailure(SpiceException e) {
                            getRequestListener().onRequestFailure(e);
                        }

                        @Override
                        public void onRequestSuccess(RealTimeCallingPointsResponse response) {
                            getRequestListener().onRequestSuccess(response);
                            // The next poll is scheduled only after a success. A failure ends
                            // polling until startLookup is called again.
                            scheduleNextRequest();
                        }
                    });
        }
    }
}
