/*
 * Shows the live calling points of one departure, with its operator and an optional disruption
 * banner, and keeps them fresh. The departure arrives as a Parcelable argument, and the last
 * response and the two banner messages are kept across recreation in the saved state. onStart
 * starts the SpiceManager and a single-thread timer that sends a silent request every 30 seconds,
 * onResume sends a normal one, and onStop shuts both down. Each response goes through
 * CallingPointRequestListener, which stores it, redraws the adapter-backed container and rebuilds
 * the banner from the response's disruption and overdue messages.
 */
package com.fentarix.rail.android.ui.fragment.callingpoints;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.io.model.nre.DepartureCallingPoint;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;
import com.fentarix.rail.android.io.model.nre.ServiceCallingPoints;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.fentarix.rail.android.io.request.nre.RealTimeCallingPointsDepartureSpiceRequest;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.results.NrccMessagesListFragment;
import com.fentarix.rail.android.ui.views.CallingPointContainer;
import com.fentarix.rail.android.util.NreErrorUtils;
import com.fentarix.rail.android.util.OperatorLruCache;
import com.fentarix.rail.android.util.TimeOffset;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * T must be a DepartureCallingPoint, for the service id and operator, and also Parcelable, so it
 * can travel in the arguments Bundle.
 */
public class CallingPointDepartureApiFragment <T extends DepartureCallingPoint & Parcelable> extends BaseFragment {

    /**
     * Serves as both the initial delay and the period, so the first silent refresh comes 30
     * seconds after onStart.
     */
    private static final int CALLING_POINT_REFRESH_INTERVAL_IN_SECONDS = 30;


    // Views are injected by CallingPointDepartureApiFragment$$ViewInjector
    public TextView mOperator;
    public CallingPointContainer mViewContainer;
    public TextView mErrorView;
    public ViewStub mDisruptionViewStub;
    public ProgressBar mProgressBar;
    public final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);

    public DepartureCallingPointAdapter adapter;
    public ServiceCallingPoints serviceCallingPoints;

    /**
     * Created anew in each onStart and shut down in each onStop, because an executor that has been
     * shut down accepts no new tasks.
     */
    public ScheduledExecutorService executor;
    public ScheduledFuture refreshFuture;

    public T departure;

    public View disruptionView;
    public LinearLayout disruptionHeader;

    /**
     * When both are null there is no banner, and when either is non-null the banner is shown.
     */
    public String disruptionMessage;
    public String overdueMessage;

    /**
     * Set by every call to requestCallingPoints; while it is non-null, a non-silent call returns
     * early and a silent one cancels it before replacing it.
     */
    public RealTimeCallingPointsDepartureSpiceRequest pendingRequest;


    public CallingPointRequestListener requestListener;

    /**
     * The empty public constructor lets the framework recreate the fragment, which then gets its
     * state back from the arguments and the saved Bundle.
     */
    public CallingPointDepartureApiFragment() {
    }

    /**
     * Records the screen view, then stores the departure under "model" with both messages null, so
     * a new fragment starts with the banner hidden until a response brings messages.
     */
    public static <T extends DepartureCallingPoint & Parcelable> CallingPointDepartureApiFragment newInstance(T callingPoint) {

        Analytics$View.trackScreenView("JourneyPlannerLegDetails");


        CallingPointDepartureApiFragment f = new CallingPointDepartureApiFragment();

        Bundle args = new Bundle();
        args.putParcelable("model", callingPoint);
        args.putString("DISRUPTION_MESSAGE", null);
        args.putString("OVERDUE_MESSAGE", null);
        f.setArguments(args);

        return f;
    }

    /**
     * The click listener captures the parameters, not the fields, so it opens the message list
     * with the messages that were current when the banner was last shown.
     */
    public void showDisruptionBanner(final String disruptionMessage, final String overdueMessage){
        disruptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NrccMessagesListFragment fragment = NrccMessagesListFragment.createWithMessages(disruptionMessage, overdueMessage);
                getNavigationController().pushFragment(fragment, NrccMessagesListFragment.TAG, true);
            }
        });
        disruptionHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // Pops the back stack and reports the press as handled, so the host does nothing more with
        // it.
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        departure = args.getParcelable("model");
        // Saved state takes priority over the arguments: after recreation the last response and
        // messages come back, and onViewCreated redraws from them without waiting for the network.
        if(savedInstanceState!=null){
            serviceCallingPoints = savedInstanceState.getParcelable("calling_points_response");
            disruptionMessage = savedInstanceState.getString("DISRUPTION_MESSAGE");
            overdueMessage = savedInstanceState.getString("OVERDUE_MESSAGE");
        }else{
            disruptionMessage = args.getString("DISRUPTION_MESSAGE");
            overdueMessage = args.getString("OVERDUE_MESSAGE");
        }
        setShowConnectivityErrors(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calling_point, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but does nothing once pendingRequest is set, so after the first
        // request further updates are left to the timer.
        requestCallingPoints(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The response is saved only after one has arrived; the messages are saved even when they
        // are null.
        if(serviceCallingPoints!=null){
            outState.putParcelable("calling_points_response",serviceCallingPoints);
        }
        outState.putString("DISRUPTION_MESSAGE", disruptionMessage);
        outState.putString("OVERDUE_MESSAGE", overdueMessage);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fixed rate with a 30-second delay and a 30-second period means ticks at 30, 60 and 90
        // seconds after onStart, each a silent request, until onStop cancels them.
        executor= Executors.newScheduledThreadPool(1);
        refreshFuture=executor.scheduleAtFixedRate(
            new Runnable(){
                @Override
                public void run() { requestCallingPoints(true); }
            },
            CALLING_POINT_REFRESH_INTERVAL_IN_SECONDS,
            CALLING_POINT_REFRESH_INTERVAL_IN_SECONDS,
            TimeUnit.SECONDS
        );
        spiceManager.start(getActivity());

    }

    @Override
    public void onStop() {
        super.onStop();

        // cancel(true) interrupts a tick that is running, and shutdownNow stops the pool so that
        // no queued tick runs after the fragment has stopped.
        if ( refreshFuture != null )
            refreshFuture.cancel(true);
        executor.shutdownNow();

        if (spiceManager != null && spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The stub is inflated once for each created view; its root becomes the clickable banner,
        // while the wrapper's visibility shows or hides it.
        disruptionHeader = view.findViewById(R.id.disruption_header_wrapper);
        disruptionView = mDisruptionViewStub.inflate();
        TextView disruptionTextView = disruptionView.findViewById(R.id.disruption);
        String disruption = mAppCompatActivity.getString(R.string.disruption_banner_text);
        disruptionTextView.setText(disruption);

        // The first banner state comes from the restored or argument messages; a later response
        // replaces it.
        if (disruptionMessage == null && overdueMessage == null) {
            hideDisruptionBanner();
        } else {
            showDisruptionBanner(disruptionMessage, overdueMessage);
        }

        updateOperatorName(view);

        // The adapter is set before any data arrives, so a restored response can be drawn at once;
        // otherwise the list waits for onRequestSuccess.
        adapter = new DepartureCallingPointAdapter(getActivity());
        mViewContainer.setAdapter(adapter);
        if(serviceCallingPoints !=null){
            showCallingPoints(serviceCallingPoints);
        }
    }

    public void hideDisruptionBanner(){
        disruptionHeader.setVisibility(View.GONE);
        disruptionView.setOnClickListener(null);
    }

    /**
     * Hands the whole response and the departure to the adapter, places the train marker and the
     * boarding station in the container, and only then shows the list and hides the progress bar.
     */
    public final void showCallingPoints(ServiceCallingPoints serviceCallingPoints) {
        adapter.setDeparturePoint(serviceCallingPoints, this.departure);

        mViewContainer.setCurrentTrainLocation(serviceCallingPoints.getTrainLocation());
        // The boarding index is the enquired station's, which setDeparturePoint has just worked
        // out while building the list.
        mViewContainer.setBoardingStationIndex(serviceCallingPoints.getEnquiredStationIndex());
        mViewContainer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    public final void updateOperatorName(View view) {
        // Only these two types can show an operator; for any other type the label is hidden even
        // if getOperator returns a value.
        if ( departure instanceof Leg || departure instanceof StationJourneyDetail ) {
            String operator = departure.getOperator();
            // An empty name falls back to the operator code, resolved through the shared
            // OperatorLruCache; for example, a Leg with a blank name looks up
            // getOperatorDetails().getCode().
            if ( TextUtils.isEmpty(operator) ) {
                String operatorCode = null;
                if ( departure instanceof Leg )
                    operatorCode = (( Leg )departure).getOperatorDetails().getCode();
                else if ( departure instanceof StationJourneyDetail )
                    operatorCode = (( StationJourneyDetail )departure).getOperatorCode();
                OperatorLruCache cache = OperatorLruCache.getInstance();
                operator = cache.lookupOperatorName(view.getContext(), operatorCode);
            }

            // INVISIBLE rather than GONE keeps the title's space in the layout when neither route
            // finds a name.
            if ( TextUtils.isEmpty(operator) ) {
                mOperator.setVisibility(View.INVISIBLE);
            } else {
                mOperator.setVisibility(View.VISIBLE);
                mOperator.setText(String.format(getString(R.string.operated_by_format), operator));
            }
        } else {
            mOperator.setVisibility(View.INVISIBLE);
        }
    }

    public final void requestCallingPoints(boolean isSilentUpdate) {
        // Case by case: non-silent with a request already sent returns; silent with one sent
        // cancels it and sends a new one; with none sent yet, a request is sent. For example,
        // onResume sends the first request, and a tick 30 seconds later cancels it and sends
        // another.
        if(pendingRequest!=null && !isSilentUpdate){
            return;
        }
        if ( isSilentUpdate && pendingRequest != null )
            spiceManager.cancel(pendingRequest);

        RealTimeCallingPointsRequest realTimeCallingPointsRequest = new RealTimeCallingPointsRequest();
        realTimeCallingPointsRequest.setServiceId(this.departure.getServiceId());
        pendingRequest = new RealTimeCallingPointsDepartureSpiceRequest(realTimeCallingPointsRequest);


        // A new listener is made for each request, and its callbacks write directly into this
        // fragment's fields and views.
        requestListener = new CallingPointRequestListener();
        spiceManager.execute(pendingRequest, requestListener);
    }


    public final class CallingPointRequestListener implements RequestListener<ServiceCallingPoints> {

        private CallingPointRequestListener() {
        }

        @Override
        public void onRequestSuccess(ServiceCallingPoints serviceCallingPoints) {
            // Stored so that onSaveInstanceState can keep it across recreation.
            CallingPointDepartureApiFragment.this.serviceCallingPoints = serviceCallingPoints;

            // Passes the response's generatedAt to the shared TimeOffset before the list is drawn.
            TimeOffset.getInstance().setOffset( CallingPointDepartureApiFragment.this.serviceCallingPoints.getGeneratedAt());
            // mOperator is passed only as a source of Context for the cache lookup.
            updateOperatorName(mOperator);
            showCallingPoints(CallingPointDepartureApiFragment.this.serviceCallingPoints);
            mProgressBar.setVisibility(View.GONE);
            // The banner is rebuilt from this response alone, replacing any messages from the
            // arguments or saved state; a response with neither message hides it.
            disruptionMessage = CallingPointDepartureApiFragment.this.serviceCallingPoints.getDisruptionReason();
            overdueMessage = CallingPointDepartureApiFragment.this.serviceCallingPoints.getOverdueMessage();
            if (disruptionMessage == null
                    && overdueMessage == null) {
                hideDisruptionBanner();
            }
            else {
                showDisruptionBanner(disruptionMessage,overdueMessage);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            mProgressBar.setVisibility(View.GONE);
            // Only a JourneyResultException carries a response error to localize; any other
            // failure just hides the progress bar and leaves the error view as it was.
            if ( spiceException instanceof JourneyResultException ) {
                final String error = NreErrorUtils.localizeError(getActivity(), ( (JourneyResultException)spiceException ).getResponseError() );
                mErrorView.setText(error);
                mErrorView.setVisibility(View.VISIBLE);
            }
        }
    }
}
