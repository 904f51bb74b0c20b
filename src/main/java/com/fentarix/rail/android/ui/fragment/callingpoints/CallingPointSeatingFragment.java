/*
 * Shows the calling points of one journey leg or station journey passed in the fragment arguments,
 * with a progress bar, an operator line and an error text. onCreate reads the point and an
 * optional service and builds an aggregator whose listener stores the live response. onStart
 * starts the aggregator and either requests live data or, when offline, builds a pseudo response
 * from the point itself. The live or pseudo response survives recreation through the saved state,
 * and bindCallingPointsView pushes whichever is present into the adapter and container.
 * Connectivity events from the hosting activity start a live lookup once back online, or switch to
 * the offline view when the link drops.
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
import com.fentarix.rail.android.io.model.nre.json.BusesCallback;
import com.fentarix.rail.android.io.model.nre.json.RemoteService;
import com.fentarix.rail.android.io.model.nre.json.Service;
import com.fentarix.rail.android.io.model.nre.json.ServiceError;
import com.fentarix.rail.android.io.model.nre.json.ServiceInfo;
import com.fentarix.rail.android.io.request.nre.AbsCallingPointAggregatorFactory;
import com.fentarix.rail.android.io.request.nre.CallingPointAggregator;
import com.fentarix.rail.android.ui.activity.ConnectivityAndErrorAwareActivity;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.views.CallingPointSeatingContainer;
import com.fentarix.rail.android.util.CallingPointUtils;
import com.fentarix.rail.android.util.ConnectionUtils;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.NreErrorUtils;
import com.fentarix.rail.android.util.OperatorLruCache;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.thameslinkgreatnorthern.ontrack.R;

import retrofit2.Call;
import retrofit2.Response;

/**
 * T must be both a CallingPoint, for CRS codes and operator data, and Parcelable, so it can travel
 * in the arguments bundle.
 */
public class CallingPointSeatingFragment<T extends CallingPoint & Parcelable> extends BaseFragment implements ConnectivityChangeListener {

    /**
     * Saved-state keys: at most one of these two is written, and the live response is preferred.
     */
    private static final String KEY_CALLING_POINTS_RESPONSE = "calling_points_response";
    private static final String KEY_PSEUDO_CALLING_POINTS_RESPONSE = "pseudo_calling_points_response";

    private static final String KEY_POINT = "model";
    private static final String KEY_SERVICE = "service";

    /**
     * The four view fields are filled by CallingPointSeatingFragment$$ViewInjector from the
     * inflated layout.
     */
    public TextView mOperator;

    public ProgressBar mProgressBar;

    public CallingPointSeatingContainer mViewContainer;

    public TextView mErrorView;

    public T point;
    public Service service = null;
    public Response<ServiceInfo> serviceInfoResponse = null;

    public CallingPointAggregator aggregator;
    public CallingPointSeatingAdapter adapter;

    /**
     * Live data from the aggregator; it takes precedence over the pseudo response wherever both
     * are checked.
     */
    public RealTimeCallingPointsResponse callingPointsResponse;
    /**
     * Built locally from the point while offline, so something can be shown without a network
     * result.
     */
    public RealTimeCallingPointsResponse pseudoCallingPointsResponse;

    /**
     * Records a screen view on every call and stores the point under KEY_POINT for onCreate; no
     * service is stored, so loadServiceDetail will make no request.
     */
    public static <T extends CallingPoint & Parcelable> CallingPointSeatingFragment newInstance(T point) {
        Analytics$View.trackScreenView("JourneyPlannerLegDetails");
        CallingPointSeatingFragment<T> result = new CallingPointSeatingFragment<T>();
        Bundle b = new Bundle();
        b.putParcelable(KEY_POINT, point);
        result.setArguments(b);
        return result;
    }

    /**
     * Same as newInstance, but also stores the service, which enables the service-detail request
     * in onStart.
     */
    public static <T extends CallingPoint & Parcelable> CallingPointSeatingFragment newInstanceWithService(T point, Service service) {
        Analytics$View.trackScreenView("JourneyPlannerLegDetails");
        CallingPointSeatingFragment<T> result = new CallingPointSeatingFragment<T>();
        Bundle b = new Bundle();
        b.putParcelable(KEY_POINT, point);
        b.putParcelable(KEY_SERVICE, service);
        result.setArguments(b);
        return result;
    }

    /**
     * Requests details for the service by id; on success it keeps the response and passes its body
     * to applyServiceInfo. Errors are ignored, and there is no request when service is null.
     */
    public final void loadServiceDetail() {
        if (service != null) {
            RemoteService.getInstance().getServiceDetail(service.getServiceId(), new BusesCallback<ServiceInfo>(getActivity()) {
                @Override
                public void onError(Call<ServiceInfo> call, ServiceError error) {
                }

                @Override
                public void onSuccess(Call<ServiceInfo> call, Response<ServiceInfo> response) {
                    serviceInfoResponse = response;
                    applyServiceInfo(response.body());
                }
            });
        }
    }

    /**
     * Requires the adapter and container from onViewCreated and a response with at least one leg;
     * only the first leg's calling points decide the train's position and the boarding index.
     */
    public final void bindCallingPointsView(RealTimeCallingPointsResponse response) {
        adapter.setCallingPointsAndStations(response, point.getBoardingStationCrs(), point.getAlightingStationCrs());
        mViewContainer.setCurrentTrainLocation(JourneyUtils.locateTrain(response.getLegs().get(0).getCallingPoints(),
                response.getGeneratedTime()));
        mViewContainer.setBoardingStationIndex(JourneyUtils.indexOfStation(response.getLegs().get(0).getCallingPoints(),
                point.getBoardingStationCrs()));
        mViewContainer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Uses the point's operator name, falling back to a cached lookup by operator code: from a
     * Leg's operator details or a StationJourneyDetail's code. If the name is still empty, the
     * label is made INVISIBLE so it keeps its space. The view argument only supplies a Context.
     */
    public final void updateOperatorName(View view) {
        if (point instanceof CallingPoint || point instanceof StationJourneyDetail) {
            String operator = point.getOperator();
            if (TextUtils.isEmpty(operator)) {
                String operatorCode = null;

                if (point instanceof Leg) {
                    if (((Leg) point).getOperatorDetails() != null) {
                        operatorCode = ((Leg) point).getOperatorDetails().getCode();
                    }
                } else if (point instanceof StationJourneyDetail) {
                    operatorCode = ((StationJourneyDetail) point).getOperatorCode();
                }

                // For point types other than Leg and StationJourneyDetail, operatorCode is still
                // null here.
                operator = OperatorLruCache.getInstance().lookupOperatorName(view.getContext(), operatorCode);
            }

            if (TextUtils.isEmpty(operator)) {
                mOperator.setVisibility(View.INVISIBLE);
            } else {
                mOperator.setVisibility(View.VISIBLE);
                mOperator.setText(String.format(getString(R.string.operated_by_format), operator));
            }
        } else {
            mOperator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        point = b.getParcelable(KEY_POINT);
        service = b.getParcelable(KEY_SERVICE);
        // The aggregator is created before any view exists; its results come back later through
        // CallingPointRequestListener.
        aggregator = new AbsCallingPointAggregatorFactory<T>().createAggregator(getActivity(), point, new CallingPointRequestListener());
        // Restore mirrors onSaveInstanceState: the pseudo response is read only when no live one
        // was saved.
        if (savedInstanceState != null) {
            callingPointsResponse = savedInstanceState.getParcelable(KEY_CALLING_POINTS_RESPONSE);
            if (callingPointsResponse == null) {
                pseudoCallingPointsResponse = savedInstanceState.getParcelable(KEY_PSEUDO_CALLING_POINTS_RESPONSE);
            }
        }
        setShowConnectivityErrors(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calling_seating_point, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only one response is saved; a live one makes the pseudo one redundant.
        if (callingPointsResponse != null) {
            outState.putParcelable(KEY_CALLING_POINTS_RESPONSE, callingPointsResponse);
        } else if (pseudoCallingPointsResponse != null) {
            outState.putParcelable(KEY_PSEUDO_CALLING_POINTS_RESPONSE, pseudoCallingPointsResponse);
        }

    }

    /**
     * The service detail is reloaded on every start. aggregator.start runs before startLookup.
     * When offline the pseudo view is shown; when online a lookup runs only if no live response
     * was restored, so a restored result is not fetched again.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadServiceDetail();
        aggregator.start();

        if (!ConnectionUtils.isNetworkInfoConnected(ConnectionUtils.getNetworkInfo())) {
            showOfflineCallingPoints();
        } else if (callingPointsResponse == null) {
            aggregator.startLookup();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with aggregator.start in onStart.
        aggregator.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ConnectivityAndErrorAwareActivity) getActivity()).setConnectivityListener(this);
        updateOperatorName(view);
        // A new adapter is made with each view; the classification is only set for Leg points.
        adapter = new CallingPointSeatingAdapter(getActivity());
        if (point instanceof Leg) {
            adapter.setClassification(((Leg) point).getRealTimeClassification());
        }

        mViewContainer.setAdapter(adapter);

        // Rebinds restored data so a recreated screen shows earlier results without waiting for a
        // new request.
        if (callingPointsResponse != null) {
            bindCallingPointsView(callingPointsResponse);
        } else if (pseudoCallingPointsResponse != null) {
            bindCallingPointsView(pseudoCallingPointsResponse);
        }

    }

    /**
     * Builds a pseudo response from the point alone: a Leg through buildCallingPointsResponse, any
     * other point cast to StationJourneyDetail. It does nothing once a live response exists, so
     * live data is never overwritten.
     */
    public final void showOfflineCallingPoints() {
        if (callingPointsResponse == null) {
            if (point instanceof Leg) {
                pseudoCallingPointsResponse = CallingPointUtils.buildCallingPointsResponse((Leg) point);
            } else {
                pseudoCallingPointsResponse = CallingPointUtils.buildStationJourneyResponse((StationJourneyDetail) point);
            }
            bindCallingPointsView(pseudoCallingPointsResponse);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectivityChanged(ConnectivityState newState) {
        switch (newState) {
            case CONNECTED:
                // A lookup starts only when the offline view is showing and no live data exists;
                // if the fragment was online from the start, onStart already asked.
                if (pseudoCallingPointsResponse != null && callingPointsResponse == null) {
                    aggregator.startLookup();
                }
                break;

            case DISCONNECTED:
                // When the link drops, the offline view is built unless live data is already
                // shown.
                if (callingPointsResponse == null) {
                    showOfflineCallingPoints();
                }
                break;
        }
    }

    /**
     * Passes the current live response, which may still be null, to the adapter together with the
     * service info.
     */
    public final void applyServiceInfo(ServiceInfo info) {
        adapter.update(callingPointsResponse, info, point.getBoardingStationCrs(), point.getAlightingStationCrs());
    }

    /**
     * The private constructor means only this fragment creates listeners; it is handed to the
     * aggregator in onCreate.
     */
    public final class CallingPointRequestListener implements RequestListener<RealTimeCallingPointsResponse> {
        private CallingPointRequestListener() {}

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            mProgressBar.setVisibility(View.GONE);
            if (spiceException instanceof JourneyResultException) {
                mErrorView.setText(NreErrorUtils.localizeError(getActivity(),
                        ((JourneyResultException) spiceException).getResponseError()));
                mErrorView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRequestSuccess(RealTimeCallingPointsResponse response) {
            callingPointsResponse = response;
            updateOperatorName(mOperator);
            bindCallingPointsView(callingPointsResponse);
            mProgressBar.setVisibility(View.GONE);
        }
    }

}
