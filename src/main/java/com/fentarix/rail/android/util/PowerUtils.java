/*
 * Reads the battery level as a whole percent from the sticky battery-changed broadcast. It falls
 * back to the application context when no context is given.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.fentarix.rail.android.app.GAGApplication;

public final class PowerUtils {

    public static final IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    public static final float getBatteryLevel(Context context) {
        return calculateBatteryPercent(getBatteryIntent(context));
    }

    public static final int calculateBatteryPercent(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Missing extras default to level 0 and scale 100. For level 37 on scale 50 the result is
        // 74, with any fraction truncated toward zero.
        float percent = ((float) level / scale) * 100.0f;
        return (int) percent;
    }

    public static final Intent getBatteryIntent(Context context) {
        if (context == null) {
            context = GAGApplication.getInstance();
        }
        // Registering a null receiver only returns the current sticky intent.
        return context.getApplicationContext().registerReceiver(null, batteryFilter);
    }
}
