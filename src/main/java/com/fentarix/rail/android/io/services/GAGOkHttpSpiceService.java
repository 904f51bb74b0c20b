/*
 * Configures a background request service with a worker thread count, a plain CacheManager and
 * network checks done through ConnectionUtils. Its default notification has minimum priority and
 * uses a channel created with IMPORTANCE_NONE on Android O and later. When unbound, it stops its
 * request processor and then the service itself.
 */
package com.fentarix.rail.android.io.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fentarix.rail.android.util.ConnectionUtils;
import com.octo.android.robospice.networkstate.NetworkStateChecker;
import com.octo.android.robospice.okhttp.OkHttpSpiceService;
import com.octo.android.robospice.persistence.CacheManager;

public class GAGOkHttpSpiceService extends OkHttpSpiceService {
    /**
     * Computed once when the class loads as one more than the processor count; on a four-core
     * device getThreadCount returns 5.
     */
    public static final int threadCount = Runtime.getRuntime().availableProcessors() + 1;

    @Override
    public CacheManager createCacheManager(Application application) {
        return new CacheManager();
    }

    @Override
    public Notification createDefaultNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, GAGOkHttpSpiceService.class.getSimpleName())
            .setSmallIcon(0)
            .setTicker(null)
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setAutoCancel(false);
        return builder.build();
    }

    @Override
    public NetworkStateChecker getNetworkStateChecker() {
        return new NetworkStateChecker() {

            @Override
            public boolean isNetworkAvailable(Context context) {
                // Ignores the passed context and judges availability from the current network info
                // that ConnectionUtils provides.
                return ConnectionUtils.isNetworkInfoConnected(ConnectionUtils.getNetworkInfo());
            }

            @Override
            public void checkPermissions(Context context) {
                // not needed
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(GAGOkHttpSpiceService.class.getSimpleName(),
                    GAGOkHttpSpiceService.class.getSimpleName(), NotificationManager.IMPORTANCE_NONE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public int getThreadCount() {
        return threadCount;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        // Tells the processor to stop, removes the foreground notification and ends the service;
        // returning true asks the system to call onRebind for later binds.
        getRequestProcessor().shouldStop();
        stopForeground(true);
        stopSelf();
        return true;
    }
}
