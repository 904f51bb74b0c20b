/*
 * Shows the stops of one journey leg or station journey, which is passed in as a Parcelable model.
 * Real-time data from the aggregator is shown in preference to a pseudo response built locally
 * from the model. The pseudo response fills the screen when the device is offline or before real
 * data arrives. Lifecycle callbacks start and stop the aggregator, saved state keeps whichever
 * response exists, and connectivity changes switch between a lookup and the local fallback. The
 * request listener stores successful results in the shared callingPointsResponse field, which
 * every other path checks first.
 */
package com.fentarix.rail.android.ui.fragment.callingpoints;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.app.connectivity.ConnectivityChangeListener;
import com.fentarix.rail.android.app.connectivity.ConnectivityState;
import com.fentarix.rail.android.io.model.nre.CallingPoint;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.fentarix.rail.android.io.model.nre.json.Service;
import com.fentarix.rail.android.io.request.nre.AbsCallingPointAggregatorFactory;
import com.fentarix.rail.android.io.request.nre.CallingPointAggregator;
import com.fentarix.rail.android.ui.activity.ConnectivityAndErrorAwareActivity;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.views.CallingPointContainer;
import com.fentarix.rail.android.util.CallingPointUtils;
import com.fentarix.rail.android.util.ConnectionUtils;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.NreErrorUtils;
import com.fentarix.rail.android.util.OperatorLruCache;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;

/**
 * T must be both a CallingPoint and Parcelable so the model can travel through the argument
 * Bundle.
 */
public class CallingPointFragment<T extends CallingPoint & Parcelable> extends BaseFragment implements ConnectivityChangeListener {
    // ----------
    // Views
    // ----------
    public TextView mOperator;

    public CallingPointAdapter adapter;

    public ProgressBar mProgressBar;

    public CallingPointContainer mViewContainer;

    public TextView mErrorView;


    // ----------
    // Request specific
    // ----------
    public RealTimeCallingPointsResponse callingPointsResponse;
    /**
     * Built from the model itself and used only while callingPointsResponse is null.
     */
    public RealTimeCallingPointsResponse pseudoCallingPointsResponse;
    public T point;
    public CallingPointAggregator aggregator;

    /**
     * Logs a screen view on every call and stores the model and seating list under the keys
     * "model" and "seating".
     */
    public static <T extends CallingPoint & Parcelable> CallingPointFragment newInstance(T model, ArrayList<Service> seating) {
        Analytics$View.trackScreenView("JourneyPlannerLegDetails");
        CallingPointFragment fragment = new CallingPointFragment();
        Bundle args = new Bundle();
        args.putParcelable("model", model);
        args.putParcelableArrayList("seating", seating);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the first leg is used for the train position and the boarding index, so the response
     * must hold at least one leg. The adapter and views must already exist, which is the case from
     * onViewCreated on.
     */
    public final void showCallingPoints(RealTimeCallingPointsResponse response) {
        adapter.setData(response, point.getBoardingStationCrs(), point.getAlightingStationCrs());
        mViewContainer.setCurrentTrainLocation(JourneyUtils.locateTrain(response.getLegs().get(0).getCallingPoints(), response.getGeneratedTime()));
        mViewContainer.setBoardingStationIndex(JourneyUtils.indexOfStation(response.getLegs().get(0).getCallingPoints(), point.getBoardingStationCrs()));
        mViewContainer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    public final void updateOperatorLabel(View view) {
        // For a non-null point the first test always passes, because T extends CallingPoint. A
        // null point fails both tests and hides the label.
        if ((point instanceof CallingPoint) || (point instanceof StationJourneyDetail)) {
            String operator = point.getOperator();

            // When the model has no operator name, its operator code is taken from the leg's
            // operator details or the station journey and looked up in the operator cache.
            if (TextUtils.isEmpty(operator)) {
                final String code;
                if (point instanceof Leg)
                    code = ((Leg) point).getOperatorDetails() != null ? ((Leg) point).getOperatorDetails().getCode() : null;
                else if (point instanceof StationJourneyDetail)
                    code = ((StationJourneyDetail) point).getOperatorCode();
                else
                    code = null;
                // code can be null here, for example a Leg with no operator details.
                operator = OperatorLruCache.getInstance().lookupOperatorName(view.getContext(), code);
            }

            if (TextUtils.isEmpty(operator)) {
                // INVISIBLE rather than GONE keeps the label's space in the layout.
                mOperator.setVisibility(View.INVISIBLE);
            } else {
                mOperator.setVisibility(View.VISIBLE);
                // With a format like "Operated by %s" and operator "Northern", the label reads
                // "Operated by Northern".
                mOperator.setText(String.format(getString(R.string.operated_by_format), operator));
            }
        } else {
            mOperator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing once real-time data has arrived. Any point that is not a Leg is cast to
     * StationJourneyDetail.
     */
    public final void buildPseudoCallingPoints() {
        if (callingPointsResponse == null) {
            if (point instanceof Leg) {
                pseudoCallingPointsResponse = CallingPointUtils.buildCallingPointsResponse((Leg) point);
            } else {
                pseudoCallingPointsResponse = CallingPointUtils.buildStationJourneyResponse((StationJourneyDetail) point);
            }

            showCallingPoints(pseudoCallingPointsResponse);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        point = getArguments().getParcelable("model");
        // The listener is an inner class, so its results write straight into this fragment's
        // fields.
        aggregator = new AbsCallingPointAggregatorFactory<T>().createAggregator(getActivity(), point, new CallingPointRequestListener());

        if (savedInstanceState != null) {
            // Restores the real-time response first and reads the pseudo one only when that is
            // absent, matching what onSaveInstanceState writes.
            if ((callingPointsResponse = savedInstanceState.getParcelable("calling_points_response")) == null)
                pseudoCallingPointsResponse = savedInstanceState.getParcelable("pseudo_calling_points_response");
        }

        setShowConnectivityErrors(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container is added by the fragment system.
        return inflater.inflate(R.layout.fragment_calling_point, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // At most one response is saved, and real-time data wins over the pseudo response.
        if (callingPointsResponse != null)
            outState.putParcelable("calling_points_response", callingPointsResponse);
        else if (pseudoCallingPointsResponse != null)
            outState.putParcelable("pseudo_calling_points_response", pseudoCallingPointsResponse);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Started here and stopped in onStop, so lookups run only while the fragment is started.
        aggregator.start();

        // Offline, the local pseudo data is shown. Online, a lookup runs only if no real-time
        // response is held yet, so a restored response is not fetched again.
        if (!ConnectionUtils.isNetworkInfoConnected(ConnectionUtils.getNetworkInfo()))
            buildPseudoCallingPoints();
        else if (callingPointsResponse == null)
            aggregator.startLookup();
    }

    @Override
    public void onStop() {
        super.onStop();

        aggregator.stop();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ConnectivityAndErrorAwareActivity) getActivity()).setConnectivityListener(this);

        updateOperatorLabel(view);

        // A new adapter is made with each view. It is then filled from whichever response the
        // fragment still holds.
        adapter = new CallingPointAdapter(getActivity());

        // Only a Leg carries a real-time classification for the adapter.
        if ((point) instanceof Leg)
            adapter.setClassification(((Leg) point).getRealTimeClassification());

        mViewContainer.setAdapter(adapter);

        if (callingPointsResponse != null)
            showCallingPoints(callingPointsResponse);
        else if (pseudoCallingPointsResponse != null)
            showCallingPoints(pseudoCallingPointsResponse);
    }

    @Override
    public void onConnectivityChanged(ConnectivityState connectivityState) {
        switch (connectivityState) {
            case CONNECTED:
                // do a lookup only if one was not performed yet
                if ((pseudoCallingPointsResponse != null) && (callingPointsResponse == null)) {
                    aggregator.startLookup();
                }
                break;

            case DISCONNECTED:
                // don't overwrite anything if data has been retrieved
                if (callingPointsResponse == null)
                    buildPseudoCallingPoints();
                break;

            default:
                break;
        }
    }

    public final class CallingPointRequestListener implements RequestListener<RealTimeCallingPointsResponse> {
        private CallingPointRequestListener() {}

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Every failure hides the spinner. Only a JourneyResultException shows a localized
            // message, and any data already on screen stays.
            mProgressBar.setVisibility(View.GONE);

            if (spiceException instanceof JourneyResultException) {
                mErrorView.setText(NreErrorUtils.localizeError(getActivity(), ((JourneyResultException) spiceException).getResponseError()));
                mErrorView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRequestSuccess(RealTimeCallingPointsResponse responseObject) {
            // Once set, onStart, onConnectivityChanged and buildPseudoCallingPoints stop falling
            // back to pseudo data.
            callingPointsResponse = responseObject;

            // The label view is passed only to supply a Context for the operator lookup.
            updateOperatorLabel(mOperator);
            showCallingPoints(callingPointsResponse);
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
