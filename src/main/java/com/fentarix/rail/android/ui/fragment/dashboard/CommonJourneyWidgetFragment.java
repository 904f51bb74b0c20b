/*
 * Dashboard widget that lists the user's saved common journeys with live results and keeps them
 * refreshed by polling. The loader helper hands saved requests to onJourneysLoaded, which keeps or
 * replaces journeyData and calls setJourneyData; that feeds the adapter, toggles the empty view
 * and calls restartPolling. restartPolling cancels outstanding work and posts a runnable that
 * executes one DoubleJourneySpiceRequest per saved request on the parent's SpiceManager and
 * re-posts itself every refreshInterval. Each response merges remembered cancelled trains, is
 * sorted and cut to five journeys, then stored in journeyData. Tapping a switch reverses a request
 * in place, animates the button and persists the new direction through an AsyncQueryHandler, with
 * swapInProgress blocking overlapping swaps.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.fentarix.rail.android.app.analytics.Analytics$CTAEvent;
import com.fentarix.rail.android.app.analytics.Analytics$CommonJourneyEvent;
import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.io.model.nre.CommonJourneyData;
import com.fentarix.rail.android.io.model.nre.CommonJourneyRequest;
import com.fentarix.rail.android.io.model.nre.CommonJourneyResponse;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.RealTimeEnquiryType;
import com.fentarix.rail.android.io.provider.CommonJourneyRequestLoaderHelper;
import com.fentarix.rail.android.io.provider.CommonJourneyRequestLoaderListener;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.request.nre.DoubleJourneySpiceRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment;
import com.fentarix.rail.android.ui.fragment.base.Spiced;
import com.fentarix.rail.android.ui.fragment.commonjourneys.AddCommonJourneyFragment;
import com.fentarix.rail.android.ui.fragment.commonjourneys.EditCommonJourneyMasterFragment;
import com.fentarix.rail.android.ui.fragment.dialog.ErrorDialogFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultDetailParentFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultFragmentHelper;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultsListViewFragment;
import com.fentarix.rail.android.ui.views.CommonJourneyWidget;
import com.fentarix.rail.android.ui.views.CommonJourneyWidgetAdapterImpl;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.StationLruCache;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CommonJourneyWidgetFragment extends BaseWidgetFragment implements CommonJourneyRequestLoaderListener {

    public static final String TAG = CommonJourneyWidgetFragment.class.getSimpleName();
    /**
     * Carries the polling runnable; cancelPendingRequests removes every callback and message on
     * it, so anything else posted here is dropped too.
     */
    public final Handler handler = new Handler();
    /**
     * Filled by the CommonJourneyRequestRunnable constructor and executed again on every poll;
     * emptied only by cancelPendingRequests, which restartPolling calls before building a new set.
     */
    public final Set<DoubleJourneySpiceRequest> pendingRequests = new HashSet<>();

    /**
     * groupPosition selects both the saved request and the response stored under that position;
     * position picks a journey from that response's outward list, which onRequestSuccess has
     * sorted by departure and cut to at most five.
     */
    public final CommonJourneyWidget.OnItemClickListener itemClickListener = new CommonJourneyWidget.OnItemClickListener() {
        @Override
        public void onItemClick(int groupPosition, int position) {
            final CommonJourneyData journeyData = CommonJourneyWidgetFragment.this.journeyData;
            final CommonJourneyRequest commonJourneyRequest = journeyData.getCommonJourneyRequestList().get(groupPosition);
            CommonJourneyResponse commonJourneyResponse = journeyData.getCommonJourneyMap().get(groupPosition);
            final Journey journey = commonJourneyResponse.getOutwardJourneyList().get(position);
            // The disruption screen view is tracked only for journeys that carry service
            // bulletins.
            if (JourneyUtils.hasServiceBulletins(journey)) {
                Analytics$View.trackScreenView("JourneyPlannerDisruptionInfo");
            }
            getNavigationController().pushFragment(JourneyResultFragmentHelper.newFragmentWithRequest(JourneyResultDetailParentFragment.class, journey, commonJourneyRequest), null, true);
        }
    };

    /**
     * A header tap opens the full results list for that saved request rather than a single
     * journey.
     */
    public final CommonJourneyWidget.OnTitleClickListener titleClickListener = new CommonJourneyWidget.OnTitleClickListener() {
        @Override
        public void onTitleClick(int position) {

            Analytics$CommonJourneyEvent.trackCommonJourney("JourneySummaryHeader");

            final CommonJourneyRequest request = journeyData.getCommonJourneyRequestList().get(position);

            getNavigationController().pushFragment(JourneyResultsListViewFragment.newInstance(request), null, true);
        }
    };

    public final CommonJourneyWidget.OnSwitchClickListener switchClickLister = new CommonJourneyWidget.OnSwitchClickListener() {
        @Override
        public void onSwitchClick(int position, View parent) {
            final CommonJourneyRequest request = journeyData.getCommonJourneyRequestList().get(position);
            // When JourneyUtils.isSaved finds a match in the saved list the swap is refused, and
            // the error names the stations in destination-then-origin order.
            if (JourneyUtils.isSaved(request, journeyData.getCommonJourneyRequestList())) {
                String commonOrigin = StationLruCache.getInstance().getStationByCode(request.getOriginCrsCode().getCrsCode(), getActivity()).getName();
                String commonDestination = StationLruCache.getInstance().getStationByCode(request.getDestinationCrsCode().getCrsCode(), getActivity()).getName();
                String alertMessage = getString(R.string.duplicate_common_journey_format, commonDestination, commonOrigin);
                ErrorDialogFragment.newInstance(alertMessage).show(getTopFragmentManager(), ErrorDialogFragment.TAG);
            } else {
                // swapInProgress stays true until CommonJourneyAsyncHandler.onUpdateComplete, so
                // taps during the animation or the database write are ignored.
                if (swapInProgress || journeyData == null) {
                    return;
                } else {
                    swapInProgress = true;
                }

                // The shared request object is reversed in memory before the animation starts, so
                // any poll that runs meanwhile already queries the new direction.
                CrsCode from = request.getOriginCrsCode();
                request.setOriginCrsCode(request.getDestinationCrsCode());
                request.setDestinationCrsCode(from);

                // SwitchAnimatorListener acts only when the rotation ends, dropping the cached
                // response and saving the change.
                ViewCompat.animate(parent)
                          .rotation(180f)
                          .setListener(new SwitchAnimatorListener(request, position))
                          .setDuration(getResources().getInteger(R.integer.anim_long))
                          .start();
            }
        }
    };

    /**
     * Read once when the class loads; used as the postDelayed delay in milliseconds between polls.
     */
    public static final long refreshInterval = PropertyManagerFactory.getInstance().getCommonJourneyPollingFrequency();

    public SpiceManager spiceManager;
    public CommonJourneyData journeyData;
    public CommonJourneyAsyncHandler asyncHandler;
    public CommonJourneyRequestLoaderHelper loaderHelper;
    public CommonJourneyWidgetAdapterImpl adapter;
    /**
     * Set by the switch click and cleared by the async handler's update callback.
     */
    public volatile boolean swapInProgress;
    public CommonJourneyWidget mCommonJourneyWidget;
    /**
     * Keyed by response id; remembers cancelled trains across polls so they stay listed until
     * their scheduled departure passes, even if a later response no longer reports them. The 5 is
     * only the initial capacity.
     */
    public HashMap<String, List<Journey>> cancelledJourneysById = new HashMap<>(5);
    /**
     * Puts the earliest scheduled departure first by subtracting the two departure values.
     */
    public Comparator<Journey> departureComparator = new Comparator<Journey>() {
        @Override
        public int compare(Journey lhs, Journey rhs) {
            return (int) (lhs.getScheduledTimetable().getDeparture() - rhs.getScheduledTimetable().getDeparture());
        }
    };


    public static CommonJourneyWidgetFragment newInstance() {
        return new CommonJourneyWidgetFragment();
    }

    @Override
    public int getTitleResId() {
        return R.string.common_journeys;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_common_journeys_widget;
    }

    @Override
    public View createEmptyView(LayoutInflater inflater) {
        // Inflated without a parent, so the caller decides where the empty view is attached.
        final TextView view = (TextView) inflater.inflate(R.layout.empty_widget, null, false);
        view.setText(R.string.add_a_common_journey);
        return view;
    }

    @Override
    public void onEmptyViewClicked(View view) {
        Analytics$CTAEvent.trackCallToAction("AddCommonJourney");
        getNavigationController().pushFragment(AddCommonJourneyFragment.newInstance(), null, true);
    }

    @Override
    public void onSettingsClicked(View view) {
        Analytics$View.trackScreenView("CommonJourneysEdit");
        Analytics$CommonJourneyEvent.trackCommonJourney("Edit");
        getNavigationController().pushFragment(EditCommonJourneyMasterFragment.newInstance(), null, true);
    }

    /**
     * Polling restarts before the progress indicator shows; restartPolling returns at once when no
     * journey data has loaded yet.
     */
    @Override
    public void onConnectionRestored() {
        restartPolling();
        showProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // NB the parent Fragment must implement Spiced
        spiceManager = ((Spiced) getParentFragment()).getSpiceManager();

        asyncHandler = new CommonJourneyAsyncHandler(getActivity().getContentResolver());
        // This fragment is passed in as the CommonJourneyRequestLoaderListener whose
        // onJourneysLoaded receives the saved requests.
        loaderHelper = new CommonJourneyRequestLoaderHelper(getActivity(), this, this);
        loaderHelper.startLoading();

        // Restored data lets onJourneysLoaded keep the earlier responses when the saved requests
        // are unchanged.
        if (savedInstanceState != null) {
            journeyData = savedInstanceState.getParcelable("common_journey_data");
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWidget();
    }

    /**
     * The loader is paused before its reference is dropped, and pending requests are forgotten
     * along with the data, adapter and view.
     */
    @Override
    public void onDestroy() {

        journeyData = null;
        adapter = null;
        mCommonJourneyWidget = null;
        pendingRequests.clear();
        loaderHelper.pause();
        loaderHelper = null;
        asyncHandler = null;
        super.onDestroy();
    }

    /**
     * Delivered only while registered on the bus between onStart and onStop; a pull-to-refresh is
     * handled exactly like a restored connection.
     */
    @Subscribe
    public void onPullToRefresh(PullToRefreshEvent event) {
        onConnectionRestored();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreate reads back.
        outState.putParcelable("common_journey_data", journeyData);
    }

    @Override
    public void onStart() {
        super.onStart();
        BusProvider.getInstance().getBus().register(this);
        // Paired with loaderHelper.pause in onDestroy.
        loaderHelper.resume();
    }

    @Override
    public void onStop() {
        BusProvider.getInstance().getBus().unregister(this);
        // onStart does not restart polling itself; it resumes only when setJourneyData,
        // onConnectionRestored or onPullToRefresh calls restartPolling.
        cancelPendingRequests();
        super.onStop();
    }

    /**
     * A null token makes removeCallbacksAndMessages clear every scheduled poll; each request is
     * then cancelled and removed through the iterator so the set can change while it is walked.
     */
    public final void cancelPendingRequests() {
        handler.removeCallbacksAndMessages(null);

        if (!pendingRequests.isEmpty()) {
            final Iterator<DoubleJourneySpiceRequest> iterator = pendingRequests.iterator();
            while (iterator.hasNext()) {
                // Cancel the currently pending request, if any
                final DoubleJourneySpiceRequest request = iterator.next();
                request.cancel();
                iterator.remove();
            }
            pendingRequests.clear();
        }
    }

    /**
     * Cancelling first keeps requests built for earlier data from being executed alongside the new
     * set.
     */
    public final void restartPolling() {

        if (journeyData == null) {
            return;
        }

        // cancel any currently pending requests; clear any scheduled polling calls
        cancelPendingRequests();

        // The constructor fills pendingRequests at once; posting defers the network calls to the
        // handler's next turn.
        CommonJourneyRequestRunnable journeyRequestRunnable = new CommonJourneyRequestRunnable(journeyData);
        handler.post(journeyRequestRunnable);
    }

    /**
     * List.equals compares the requests element by element in order; an identical list keeps the
     * existing responses, while any change, such as an added, removed or reordered journey, starts
     * a fresh CommonJourneyData so responses stored by old positions are discarded.
     */
    @Override
    public void onJourneysLoaded(ArrayList<CommonJourneyRequest> requests) {

        CommonJourneyData journeyData;
        if (this.journeyData != null) {
            if (this.journeyData.getCommonJourneyRequestList().equals(requests)) {
                // same requests as before, keep the existing data
                journeyData = this.journeyData;
            } else {
                // reset the journey data
                journeyData = new CommonJourneyData();
            }
        } else {
            // this is a fresh load
            journeyData = new CommonJourneyData();
        }

        journeyData.setCommonJourneyRequests(requests);
        setJourneyData(journeyData);
    }

    /**
     * False for null data, a null request list or an empty one.
     */
    public final boolean hasJourneys(CommonJourneyData journeyData) {
        return (journeyData != null && journeyData.getCommonJourneyRequestList() != null && !journeyData.getCommonJourneyRequestList().isEmpty());
    }

    /**
     * Needs mCommonJourneyWidget already bound; setJourneyData depends on the adapter created
     * here.
     */
    public final void setupWidget() {
        adapter = new CommonJourneyWidgetAdapterImpl(getActivity());
        mCommonJourneyWidget.setAdapter(adapter);
        mCommonJourneyWidget.setOnItemClickListener(itemClickListener);
        mCommonJourneyWidget.setOnSwitchClickListener(switchClickLister);
        mCommonJourneyWidget.setOnTitleClickListener(titleClickListener);
    }

    /**
     * Null data is ignored. With an empty request list the empty view shows and polling still
     * starts, but each poll then sends nothing and only reschedules itself.
     */
    public final void setJourneyData(CommonJourneyData journeyData) {

        if (journeyData == null) {
            return;
        }

        final boolean hasJourneys = hasJourneys(journeyData);

        this.journeyData = journeyData;
        adapter.setCommonJourneyData(this.journeyData);

        setEmptyViewVisible(!hasJourneys);

        restartPolling();
    }

    public final class CommonJourneyRequestRunnable implements Runnable {

        public CommonJourneyRequestRunnable(CommonJourneyData journeyData) {

            // prepare the list of common journey requests
            for (CommonJourneyRequest request : journeyData.getCommonJourneyRequestList()) {
                // Every saved request is switched to CHECK_ALTERNATIVES before being wrapped,
                // which changes the shared request objects themselves.
                request.setRealTimeEnquiryType(RealTimeEnquiryType.CHECK_ALTERNATIVES);
                pendingRequests.add(new DoubleJourneySpiceRequest(request, spiceManager));
            }
        }

        @Override
        public void run() {

            // ensure any messages sent to or posted by the same handler are removed
            handler.removeCallbacksAndMessages(null);

            // now proceed to queue up each of the pending requests
            for (SpiceRequest pendingRequest : pendingRequests) {
                // With the retry policy cleared, a failed call is not repeated on its own; the
                // next scheduled poll tries again.
                pendingRequest.setRetryPolicy(null);
                // Each execution gets its own listener, so every response is handled independently
                // as it arrives.
                spiceManager.execute(pendingRequest, new CommonJourneyRequestListener());
            }

            // schedule the next poll
            handler.postDelayed(this, refreshInterval);
        }
    }

    public final class CommonJourneyRequestListener implements RequestListener<CommonJourneyResponse> {

        private CommonJourneyRequestListener() {
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed poll hides the empty view so results already on screen stay visible.
            setEmptyViewVisible(false);
        }

        @Override
        public void onRequestSuccess(CommonJourneyResponse response) {

            // First pass merges remembered cancelled trains into this response's cancelled list,
            // up to five. Example: 2 cancelled in the response and 4 stored gives insertLimit =
            // min(4, 5 - 2) = 3, so at most 3 stored journeys that have not departed and are not
            // already present are appended.
            List<Journey> cancelledJourneys = response.getCancelledTrainList();

            //check if it has any cancelled journeys present
            if (cancelledJourneys != null && !cancelledJourneys.isEmpty()) {

                //check,does we have any Journeys present for this Request or not
                if (cancelledJourneysById.containsKey(response.getId())) {

                    //if present,try to fill this at max limit of 5
                    List<Journey> presentJourneys = cancelledJourneysById.get(response.getId());
                    int insertLimit = presentJourneys.size() > 5 - cancelledJourneys.size() ? 5 - cancelledJourneys.size() : presentJourneys.size();

                    for (Journey presentJourney : presentJourneys) {
                        if (insertLimit == 0) break;
                        if (presentJourney.getScheduledTimetable().getDeparture() >= System.currentTimeMillis()) {
                            if (!cancelledJourneys.contains(presentJourney)) {
                                cancelledJourneys.add(presentJourney);
                                insertLimit--;
                            }
                        }
                    }

                    // The merged list, which is the response's own cancelled list, replaces the
                    // stored one.
                    cancelledJourneysById.put(response.getId(), cancelledJourneys);

                } else {

                    //else,store the cancelled journeys
                    cancelledJourneysById.put(response.getId(), cancelledJourneys);
                }
            }

            // Second pass drops stored journeys whose departure has passed and adds the rest to
            // the outward list; it walks an array copy because entries are removed from the list
            // inside the loop, which would otherwise throw ConcurrentModificationException.
            if (cancelledJourneysById.containsKey(response.getId())) {
                List<Journey> presentJourneys = cancelledJourneysById.get(response.getId());
                for (Journey presentJourney : presentJourneys.toArray(new Journey[presentJourneys.size()])) {
                    if (presentJourney.getScheduledTimetable().getDeparture() < System.currentTimeMillis()) {
                        presentJourneys.remove(presentJourney);
                    } else {
                        response.addOutwardJourney(presentJourney);
                    }
                }
            }

            //Sort outward journeys by departure
            Collections.sort(response.getOutwardJourneyList(), departureComparator);

            //Limit to 5 journeys
            if (response.getOutwardJourneyList().size() > 5) {
                // Example: 4 outward journeys plus 3 cancelled ones give 7, and only the 5
                // earliest departures are kept.
                response.setOutwardJourneyList(response.getOutwardJourneyList().subList(0, 5));
            }

            // The response is stored before the adapter refresh so the widget shows the new
            // results.
            journeyData.putCommonJourneyResponse(response);
            adapter.setCommonJourneyData(journeyData);

            final boolean hasJourneys = hasJourneys(journeyData);

            clearLastUpdate();
            setEmptyViewVisible(!hasJourneys);

        }
    }

    /**
     * startUpdate runs the write on a worker thread, and onUpdateComplete comes back on the thread
     * that created this handler.
     */
    public class CommonJourneyAsyncHandler extends AsyncQueryHandler {

        public CommonJourneyAsyncHandler(ContentResolver cr) {
            super(cr);
        }

        public final void saveDirectionChange(CommonJourneyRequest request) {

            Analytics$CommonJourneyEvent.trackCommonJourney("CHANGE_DIRECTION");

            final ContentValues values = new ContentValues();
            // The row is found by the request's id in the URI and rewritten with the key and CRS
            // codes of the already reversed request; token 12 is just passed back to
            // onUpdateComplete.
            values.put("journey_id", JourneyUtils.journeyKey(request));
            values.put("origin", request.getOriginCrsCode().getStationCrs());
            values.put("destination", request.getDestinationCrsCode().getStationCrs());
            startUpdate(12, null, JourneyContract.SavedJourneys.uriForJourneyId(request.getId()), values, null, null);
        }

        @Override
        public void onUpdateComplete(int token, Object cookie, int result) {
            super.onUpdateComplete(token, cookie, result);
            // The flag clears whatever row count the update reports, so a swap that changed no
            // rows still unblocks the switch.
            swapInProgress = false;
        }
    }

    /**
     * Holds the reversed request and its list position until the rotation finishes.
     */
    public final class SwitchAnimatorListener implements ViewPropertyAnimatorListener {

        public final CommonJourneyRequest request;
        public final int position;


        public SwitchAnimatorListener(CommonJourneyRequest request, int position) {
            this.request = request;
            this.position = position;
        }

        @Override
        public void onAnimationEnd(View view) {
            // The cached response for this position was fetched for the old direction, so it is
            // removed before the new direction is saved.
            journeyData.getCommonJourneyMap().remove(position);
            asyncHandler.saveDirectionChange(request);
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }
}
