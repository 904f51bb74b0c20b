package com.fentarix.rail.android.ui.fragment.flights;

import android.os.Handler;

import com.fentarix.rail.android.app.cache.CacheLoadResponseListener;
import com.fentarix.rail.android.app.cache.flight.FlightsResponseCache;
import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightsResponse;
import com.fentarix.rail.android.io.request.flight.FlightsRequest;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * A screen fed by one airport's flights feed. While resumed it shows the cached response first
 * (when the subclass caches), then loads the feed now and every 30 seconds, handing each result
 * to the response listener and caching it under the request's name.
 */
public abstract class BaseFlightFragment extends BaseFragment {

    /**
     * Started in onStart and stopped in onStop, so feed requests run only between those two calls.
     */
    public final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);
    public Handler handler;
    public UpdateRunnable updateRunnable;

    /**
     * The request for this screen's feed; none in the base, so nothing is loaded.
     */
    public FlightsRequest createRequest() {
        return null;
    }

    /**
     * Called again for every cached or loaded result, so it must return a usable listener whenever
     * the fragment is added.
     */
    public abstract FlightsResponseListener getResponseListener();

    /**
     * Returning false skips both showing the cached response on resume and writing new responses
     * to the cache.
     */
    public boolean shouldCache() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCachedFlights();
        startUpdates();
    }

    @Override
    public void onPause() {
        stopUpdates();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    /**
     * The tag is the request's class name only, so two requests of the same class share one cache
     * entry whatever their parameters.
     */
    public final String getCacheTag(FlightsRequest request) {
        return request.getClass().getSimpleName();
    }

    public final void loadCachedFlights() {
        final FlightsRequest request = createRequest();
        if (request == null || !shouldCache()) {
            return;
        }
        new FlightsResponseCache().loadByTag(getCacheTag(request), new CacheLoadResponseListener<FlightsResponse<Flight>>() {
            @Override
            public void onResponse(FlightsResponse<Flight> response) {
                // A cache hit that arrives after the screen has gone is dropped.
                if (response != null && isResumed()) {
                    getResponseListener().onFlightsLoaded(response);
                }
            }
        });
    }

    /**
     * The first load runs at once rather than after 30 seconds. Each resume makes a fresh handler
     * and runnable, and onPause removes only the current one.
     */
    public final void startUpdates() {
        updateRunnable = new UpdateRunnable();
        handler = new Handler();
        handler.post(updateRunnable);
    }

    public final void stopUpdates() {
        // The handler is null until the first resume.
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
        }
    }

    public class UpdateRunnable implements Runnable {

        @Override
        public void run() {
            final FlightsRequest request = createRequest();
            if (request != null) {
                spiceManager.execute(request, new FlightsRequestListener(getCacheTag(request)));
            }
            // Reposted even when there is no request, and without waiting for the response, so the
            // loop runs every 30000 ms (30 s) until onPause removes it.
            handler.postDelayed(this, 30000);
        }
    }

    /**
     * Caches a loaded response when the screen caches, then hands it on while the screen is
     * attached.
     */
    public class FlightsRequestListener implements RequestListener<FlightsResponse<Flight>> {

        public final String cacheTag;

        public FlightsRequestListener(String cacheTag) {
            this.cacheTag = cacheTag;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // isAdded rather than isResumed, so results that arrive while paused still reach the
            // listener.
            if (isAdded()) {
                getResponseListener().onRequestFailed(spiceException);
            }
        }

        @Override
        public void onRequestSuccess(FlightsResponse<Flight> response) {
            // The cache is written before the attached check, so a response that arrives after the
            // screen has gone still refreshes it.
            if (response != null && shouldCache()) {
                new FlightsResponseCache(response).replace(cacheTag);
            }
            if (isAdded()) {
                getResponseListener().onFlightsLoaded(response);
            }
        }
    }
}
