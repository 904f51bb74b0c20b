/*
 * Adapts Retrofit's two callback methods into an onSuccess/onError pair, first asking the
 * lifecycle check inherited from LifecycleAwareCallback whether to deliver anything at all.
 * Transport failures and non-2xx or missing responses all become a ServiceError with one of that
 * class's negative codes, so subclasses handle a single error type.
 */
package com.fentarix.rail.android.io.model.nre.json;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main goal of this class is to:
 *   - Handle onFailure callback for Retrofit Api
 *   - Turn failures and unsuccessful responses into ServiceError objects
 */
@SuppressWarnings("WeakerAccess")
public abstract class BusesCallback<T> extends LifecycleAwareCallback implements Callback<T> {

    private Context context;

    /**
     * With no explicit super call, the no-argument parent constructor runs, so the lifecycle check
     * always allows delivery.
     */
    public BusesCallback(Context context) {
        initErrorMessage(context);
    }

    public BusesCallback(Context context, Activity activity) {
        super(activity);
        initErrorMessage(context);
    }

    public BusesCallback(Context context, Fragment fragment) {
        super(fragment);
        initErrorMessage(context);
    }

    public BusesCallback(Context context, LifecycleAwareCallbackListener listener) {
        super(listener);
        initErrorMessage(context);
    }

    private void initErrorMessage(Context context) {
        if (context != null) this.context = context;
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        // When the bound screen no longer allows callbacks, the failure is dropped and onError is
        // not called.
        if (!isCallbackAllowed()) return;

        // Timeout and connect failures are tested before the generic branch, which would otherwise
        // catch them whenever they carry a message. A null throwable, or one without a message,
        // falls through to GENERAL_ERROR.
        if (throwable instanceof SocketTimeoutException) {
            onError(call, new ServiceError(ServiceError.TIMEOUT_ERROR, throwable.getMessage()));
        } else if (throwable instanceof ConnectException) {
            onError(call, new ServiceError(ServiceError.NETWORK_ERROR, "connectionError"));
        } else if (throwable != null && throwable.getMessage()!=null) {
            onError(call, new ServiceError(ServiceError.SERVER_ERROR,"connectionError"));
        } else {
            onError(call, new ServiceError(ServiceError.GENERAL_ERROR, "generalError"));
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!isCallbackAllowed()) return;
        if (response == null) {
            onError(call, new ServiceError(ServiceError.GENERAL_ERROR,"generalError"));
        } else {
            // isSuccessful covers HTTP 200-299. Any other status becomes GENERAL_ERROR, and
            // neither the status code nor the error body is kept.
            if (response.isSuccessful()) {
                onSuccess(call, response);
            } else {
                onError(call, new ServiceError(ServiceError.GENERAL_ERROR,"generalError"));
            }
        }
    }

    public abstract void onError(Call<T> call, ServiceError error);
    public abstract void onSuccess(Call<T> call, Response<T> response);

}
