/*
 * Refreshes the station database as background work, gated by how recently it last succeeded and
 * by device conditions. onHandleWork returns early if the last success falls within the configured
 * interval. It schedules a retry when network or battery conditions forbid the update, and
 * otherwise runs the full station request. Success stores the time and schedules the periodic
 * update, while a network error schedules a retry with a doubled delay. The force extra skips both
 * gates. Separately, loadGroupStationOperations turns a bundled JSON asset into provider update
 * operations that flag group stations.
 */
package com.fentarix.rail.android.io.services;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import androidx.core.app.JobIntentService;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.receivers.WakefulStationUpdateReceiver;
import com.fentarix.rail.android.io.deserializer.otrl.GroupStationFakeCrsTypeDeserializer;
import com.fentarix.rail.android.io.model.otrl.GroupStationPredicate;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.retrofit.stations.StationsRequestHelper;
import com.fentarix.rail.android.util.ConnectionUtils;
import com.fentarix.rail.android.util.DeviceUtils;
import com.fentarix.rail.android.util.PowerUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.QLog;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StationUpdateService extends JobIntentService {
    public PrefsHelper prefs;
    /**
     * Returned when the asset cannot be read; it is one shared list, so callers must not modify
     * it.
     */
    public static final ArrayList<ContentProviderOperation> emptyOperations = new ArrayList<>(Collections.emptyList());
    /**
     * Takes the interval in days from the property manager and converts it once at class load; 7
     * days gives 604,800,000 ms.
     */
    public static final long updateIntervalMillis = PropertyManagerFactory.getInstance().getStationListUpdateInterval() * DateUtils.DAY_IN_MILLIS;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final ArrayList<ContentProviderOperation> loadGroupStationOperations(Context context) {
        try {
            final InputStream is = context.getAssets().open("crs_group_stations.json");
            final InputStreamReader reader = new InputStreamReader(is);
            final Type arrayListType = new TypeToken<List<ContentProviderOperation>>() {
            }.getType();
            final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // The deserializer reports each nlc and crs pair through process, which fills
            // operations; the list Gson returns is not used.
            final GroupStationFakeCrsTypeDeserializer typeAdapter =
                    new GroupStationFakeCrsTypeDeserializer(new GroupStationPredicate() {
                        @Override
                        public void process(String nlc, String crs) {
                            // Each pair becomes an update on the station row selected by nlc,
                            // setting crs and is_group to 1.
                            final ContentValues values = new ContentValues(2);
                            values.put("crs", crs);
                            values.put("is_group", 1);
                            operations.add(ContentProviderOperation.newUpdate(JourneyContract.Stations.uriForNlc(nlc))
                                    .withSelection("nlc = ?", new String[]{nlc})
                                    .withValues(values).build());
                        }
                    });
            new GsonBuilder()
                    .registerTypeAdapter(arrayListType, typeAdapter)
                    .create().fromJson(reader, arrayListType);
            return operations;
        } catch (IOException e) {
            QLog.error("Failed to map fake group stations", e);
        }
        // Reached only on IOException; Gson parse errors are unchecked and propagate to the
        // caller.
        return emptyOperations;
    }

    @Override
    public void onHandleWork(Intent intent) {
        final boolean force = intent.getBooleanExtra("extra_force_update", false);
        final long startTime = SystemClock.elapsedRealtime();

        // This check comes before the conditions check, so a recent update ends the work without
        // scheduling a retry.
        if (isUpdatedRecently(force)) {
            QLog.info("Station data have just been updated; stopping StationUpdateService.");
            return;
        }

        if (!canUpdateNow(force)) {
            QLog.info("Not allowed to update stations.");
            scheduleRetry(intent);
            return;
        }

        // Runs synchronously on the work thread; a status other than SUCCESS or NETWORK_ERROR ends
        // with no save and no retry.
        StationsRequestHelper.OperationStatus status = StationsRequestHelper.INSTANCE.requestAllStations();

        if (StationsRequestHelper.OperationStatus.SUCCESS == status) {
            saveUpdateTime();
            WakefulStationUpdateReceiver.schedulePeriodicUpdate(getApplicationContext());
            QLog.info("Successful StationUpdate @ " + (SystemClock.elapsedRealtime() - startTime));
        } else if (StationsRequestHelper.OperationStatus.NETWORK_ERROR == status) {
            scheduleRetry(intent);
        }
    }

    public final String describeConditions(boolean allowed, boolean onWifi, int networkType, float batteryLevel) {
        String description = "Station update allowed: " + allowed;
        description += "\nWi-Fi: " + onWifi;
        description += "\nMobile network type: " + networkType;
        description += "\nBattery level: " + batteryLevel + "\n";
        return description;
    }

    public final boolean isUpdatedRecently(boolean force) {
        if (force) {
            return false;
        }
        // Station database last updated gets set on success
        final long lastUpdated = prefs.getStationDatabaseLastUpdated();
        // Zero means no recorded update, so the update goes ahead.
        if (lastUpdated == 0) {
            return false;
        }
        final long now = System.currentTimeMillis();
        // With a last update at time T and a 7-day interval, the data count as recent until T plus
        // 604,800,000 ms.
        return (lastUpdated + updateIntervalMillis) > now;
    }

    public boolean canUpdateNow(boolean force) {
        if (force) {
            return true;
        }
        Context context = getApplicationContext();
        float batteryLevel = PowerUtils.getBatteryLevel(context);
        int networkType = ConnectionUtils.getNetworkType(context);
        final boolean onWifi = ConnectionUtils.isOnWifi(context) || DeviceUtils.isEmulator();
        // Requires Wi-Fi (an emulator counts as Wi-Fi) or a mobile type code at or above
        // NETWORK_TYPE_UMTS, plus a PowerUtils battery level above 15. The comparison relies on
        // the numeric order of the TelephonyManager constants.
        final boolean allowed = (onWifi || networkType >= TelephonyManager.NETWORK_TYPE_UMTS)
                && batteryLevel > 15;

        QLog.debug(describeConditions(allowed, onWifi, networkType, batteryLevel));

        return allowed;
    }

    public final void scheduleRetry(Intent intent) {
        // A missing extra gives 1000 ms and then 2000 ms; an extra of 4000 gives 8000; a zero or
        // negative extra gives 2000.
        long retryDelay = intent.getLongExtra("retry_delay", DateUtils.SECOND_IN_MILLIS);
        if (retryDelay <= 0) {
            retryDelay = DateUtils.SECOND_IN_MILLIS * 2L;
        } else {
            retryDelay *= 2;
        }
        WakefulStationUpdateReceiver.scheduleSingleUpdate(getApplicationContext(), retryDelay);
    }

    public void saveUpdateTime() {
        prefs.setStationDatabaseLastUpdated(System.currentTimeMillis());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // prefs must be set here, before onHandleWork reads it in isUpdatedRecently and writes it
        // in saveUpdateTime.
        prefs = PrefsHelperFactory.getInstance();
    }
}
