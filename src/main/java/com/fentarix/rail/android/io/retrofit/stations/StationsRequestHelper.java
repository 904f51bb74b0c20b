/*
 * Fetches every station over a blocking Retrofit call and passes a non-empty list to
 * JourneyContract.Stations.refreshStations; a null or empty reply still yields SUCCESS. The single
 * enum constant is the shared instance, and the synchronized method lets only one refresh run at a
 * time. Each call builds a fresh Gson with the station deserializer and a fresh adapter with the
 * authorization interceptor.
 */
package com.fentarix.rail.android.io.retrofit.stations;

import android.text.TextUtils;

import com.fentarix.rail.android.io.deserializer.otrl.StationResponseDeserializer;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.retrofit.OtrlRestAdapterBuilder;
import com.fentarix.rail.android.io.retrofit.interceptors.AuthorizationInterceptor;
import com.fentarix.rail.android.util.QLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

public enum StationsRequestHelper {
	INSTANCE;

	public synchronized OperationStatus requestAllStations(final String ... params) {
		//Register our deserializer for the station response
		Gson gson = new GsonBuilder()
			.registerTypeAdapter(StationResponse.class, new StationResponseDeserializer())
			.create();

		RestAdapter.Builder builder = new OtrlRestAdapterBuilder();
		builder.setRequestInterceptor(new AuthorizationInterceptor());
		builder.setConverter(new GsonConverter(gson));

		// Only a non-empty first argument replaces the endpoint; any later arguments are ignored.
		if (params.length > 0 && !TextUtils.isEmpty(params[0])) builder.setEndpoint(params[0]);
		RestAdapter restAdapter = builder.build();

		StationEndpoint stationEndpoint = restAdapter.create(StationEndpoint.class);

		try {
			StationResponse stationResponse = stationEndpoint.getAllStations();

			if (stationResponse != null && stationResponse.hasStations()) {
				JourneyContract.Stations.refreshStations(stationResponse.getStations());
			}

		} catch (RetrofitError e) {
			QLog.logException(e);
			// Retrofit's NETWORK kind maps to NETWORK_ERROR; HTTP, conversion and other kinds map
			// to UNEXPECTED_ERROR. Exceptions of other types propagate to the caller.
			return e.getKind() == RetrofitError.Kind.NETWORK ? 
				OperationStatus.NETWORK_ERROR : OperationStatus.UNEXPECTED_ERROR;
		} 

		return OperationStatus.SUCCESS;
	}

	/**
	 * Describes the outcome of the request
	 *
	 */
	public enum OperationStatus {
		/**
		 * Request is successfully executed
		 */
		SUCCESS,
		
		/**
		 * Unable to perform operation because network is (probably) inaccessible
		 */
		NETWORK_ERROR,
		
		/**
		 * Unexpected error
		 */
		UNEXPECTED_ERROR
	}
}
