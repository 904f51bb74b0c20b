/*
 * Answers connectivity questions from the platform's ConnectivityManager and TelephonyManager,
 * falling back to the application instance when no Context is given.
 */
package com.fentarix.rail.android.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.core.net.ConnectivityManagerCompat;

import com.fentarix.rail.android.app.GAGApplication;

/**
 * Misc internet / packet related stuff.
 */
public final class ConnectionUtils {

    public static final NetworkInfo getNetworkInfo() {
        return getNetworkInfo(null, null);
    }

    public static final NetworkInfo getNetworkInfo(final Context context, final Intent intent) {
        final ConnectivityManager cxnManager = getConnectivityManager(context);
        // With an intent, the info is read from a connectivity broadcast instead of the current
        // active network; the no-argument overload always asks for the active network.
        return intent == null ?
                cxnManager.getActiveNetworkInfo() : ConnectivityManagerCompat.getNetworkInfoFromBroadcast(cxnManager, intent);
    }

    public static final ConnectivityManager getConnectivityManager(final Context context) {
        return (ConnectivityManager) (context == null ? GAGApplication.getInstance() : context)
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static final int getNetworkType(final Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the method returns NETWORK_TYPE_UNKNOWN before touching the
        // telephony calls, which need that permission; API 24 and up uses getDataNetworkType, and
        // older releases use getNetworkType.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return manager.getDataNetworkType();
        }
        return manager.getNetworkType();
    }

    public static final boolean isNetworkConnected() {
        final NetworkInfo networkInfo = getNetworkInfo();

        // A connecting network counts as connected here and in isNetworkInfoConnected; no active
        // network gives false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static final boolean isNetworkInfoConnected(NetworkInfo info) {
        return info != null ? info.isConnectedOrConnecting() : false;
    }

    public static final boolean isOnWifi(Context context) {
        final NetworkInfo info = getNetworkInfo(context, null);
        return isWifi(info);
    }

    public static final boolean isWifi(NetworkInfo info) {
        // Null info, meaning no active network, reports false.
        return info == null ? false : info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
