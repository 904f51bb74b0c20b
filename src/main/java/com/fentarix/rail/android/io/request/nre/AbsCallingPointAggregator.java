package com.fentarix.rail.android.io.request.nre;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.TimeOffset;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Runs the calling point requests of one journey on its own spice manager and repeats the last
 * one at the configured calling point polling frequency while started.
 */
public abstract class AbsCallingPointAggregator implements CallingPointAggregator {

    public final Context context;

    public final RequestListener<RealTimeCallingPointsResponse> requestListener;

    public final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);

    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Generation time of the response the times were taken from; it moves the app's time offset
     * before the calling points are asked for. Zero means none.
     */
    public long generatedTime;

    /**
     * Repeats the last calling point request; set by requestCallingPoints.
     */
    public Runnable nextRequest;

    public AbsCallingPointAggregator(Context context, RequestListener<RealTimeCallingPointsResponse> requestListener) {
        this.context = context;
        this.requestListener = requestListener;
    }

    @Override
    public void start() {
        // Calling start twice is harmless, because an already started manager is left as it is.
        if (!spiceManager.isStarted()) {
            spiceManager.start(context);
        }
    }

    @Override
    public void stop() {
        // The pending poll is removed before the manager stops, so a queued repeat does not run
        // after stop.
        handler.removeCallbacks(nextRequest);
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * The caller's listener, which receives the calling points or the failure.
     */
    public RequestListener<RealTimeCallingPointsResponse> getRequestListener() {
        return requestListener;
    }

    /**
     * Asks for the calling points between two stations at the given scheduled times (zero for an
     * unknown one), and keeps the request for the next poll.
     */
    public void requestCallingPoints(final String originCrs, final long departureTime, final String destinationCrs,
                                     final long arrivalTime, final RequestListener<RealTimeCallingPointsResponse> listener) {
        // The offset is moved only once a generation time is known. Zero leaves the app's offset
        // as it was.
        if (generatedTime != 0) {
            TimeOffset.getInstance().setOffset(generatedTime);
        }
        RealTimeCallingPointsRequest request = new RealTimeCallingPointsRequest();
        request.setOrigin(originCrs);
        request.setDestination(destinationCrs);
        request.setDeparture(departureTime);
        request.setArrival(arrivalTime);
        spiceManager.execute(new RealTimeCallingPointsSpiceRequest(request), listener);

        // The repeat is stored after the request is sent, so every poll rebuilds it and
        // scheduleNextRequest always repeats the latest call.
        nextRequest = new Runnable() {
            @Override
            public void run() {
                requestCallingPoints(originCrs, departureTime, destinationCrs, arrivalTime, listener);
            }
        };
    }

    /**
     * Repeats the last request after the polling frequency; a frequency of zero turns polling
     * off.
     */
    public void scheduleNextRequest() {
        final long delay = PropertyManagerFactory.getInstance().getCallingPointPollingFrequency();
        // A poll needs an earlier request and a started manager, so nothing is queued after stop.
        // Removing first keeps at most one poll pending.
        if (nextRequest != null && delay > 0 && spiceManager.isStarted()) {
            handler.removeCallbacks(nextRequest);
            handler.postDelayed(nextRequest, delay);
        }
    }
}
