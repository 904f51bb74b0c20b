/*
 * Process-wide singleton that owns the Retrofit seating API and starts its two asynchronous calls,
 * handing each result to a BusesCallback. initialise must run before getInstance, which otherwise
 * throws.
 */
package com.fentarix.rail.android.io.model.nre.json;

import android.content.Context;

import com.fentarix.rail.android.io.model.nre.json.exceptions.ServiceNotInitializedException;
import com.fentarix.rail.android.io.request.nre.json.SeatingAvailApi;

import retrofit2.Call;

public class RemoteService {

    private static RemoteService instance;
    private Context context;

    private SeatingAvailApi seatingAvailApi;

    private RemoteService(Context context) {
        this.context = context;
        this.seatingAvailApi = apiClient.getClient(context).create(SeatingAvailApi.class);
    }

    public static RemoteService getInstance() {
        if (instance == null) {
            throw new ServiceNotInitializedException(
                    "Service is not initialized. Please call init(config) first.");
        } else {
            return instance;
        }
    }

    /**
     * Only the first call builds the instance. Later calls return that instance and ignore their
     * context.
     */
    public static RemoteService initialise(Context context) {
        if (instance == null) {
            instance = new RemoteService(context);
        }
        return instance;
    }

    public void getServiceDetail(String journeyId, final BusesCallback<ServiceInfo> callback) {
        Call<ServiceInfo> call = seatingAvailApi.getServiceInfo(journeyId);
        // enqueue returns at once. Retrofit later calls onResponse or onFailure on the callback,
        // which then applies its lifecycle check.
        call.enqueue(callback);
    }


    public void getServiceInfo(JPRequest jp, final BusesCallback<ServiceOutlook> callback) {
        Call<ServiceOutlook> call = seatingAvailApi.postServiceOutlook(jp);
        call.enqueue(callback);

    }
}
