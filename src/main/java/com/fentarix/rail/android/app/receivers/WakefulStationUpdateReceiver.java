/*
 * Schedules and runs refreshes of the local station data through StationUpdateService.
 * schedulePeriodicUpdate either starts an update at once or sets an inexact repeating alarm;
 * scheduleSingleUpdate sets one alarm after a retry delay. Both alarms broadcast back to this
 * receiver, whose onReceive turns either action into startStationUpdate, which enqueues the
 * service work. The retry delay travels as the "retry_delay" extra from alarm intent to service
 * intent.
 */
package com.fentarix.rail.android.app.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;

import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.services.StationUpdateService;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.TimeUtils;

public class WakefulStationUpdateReceiver extends BroadcastReceiver {

	private static final String REPEATING_STATION_UPDATE_ACTION = "com.fentarix.rail.android.app.receivers.REPEATING_STATION_UPDATE";
	private static final String SINGLE_STATION_UPDATE_ACTION = "com.fentarix.rail.android.app.receivers.SINGLE_STATION_UPDATE";

	/**
	 * Schedules a repeating Station Update alarm that will automatically refresh the local station data.
	 * @param context the context
	 */
	public static void schedulePeriodicUpdate(Context context) {
		long lastStationUpdateTimestamp = PrefsHelperFactory.getInstance().getStationDatabaseLastUpdated();
		if (lastStationUpdateTimestamp == 0) {
			// an update has never been done, update immediately
			startStationUpdate(context, 0L);
		} else {

			final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(REPEATING_STATION_UPDATE_ACTION).setClass(context, WakefulStationUpdateReceiver.class);
			// The two actions give the repeating and single alarms separate PendingIntents despite
			// sharing request code 0, so cancelling one leaves the other in place.
			final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			final long period = StationUpdateService.updateIntervalMillis;
			// first update time is the time the last update completed + UPDATE_INTERVAL
			final long firstUpdate = lastStationUpdateTimestamp + period;
			alarmManager.cancel(pendingIntent);
			// If the last update was over a period ago, firstUpdate is already past and the alarm
			// fires right away; a last update at T gives alarms near T+P, T+2P and onward.
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstUpdate, period, pendingIntent);
		}
	}

	public static void scheduleSingleUpdate(Context context, long retryDelay) {
		final AlarmManager alarmManager =
				(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(SINGLE_STATION_UPDATE_ACTION).setClass(context, WakefulStationUpdateReceiver.class);
		intent.putExtra("retry_delay", retryDelay);

		// FLAG_UPDATE_CURRENT puts the new retry_delay into the existing PendingIntent, and the
		// cancel below drops any pending single alarm, so only the latest request stays scheduled.
		final PendingIntent pendingIntent =
				PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		long alarmTime = System.currentTimeMillis() + retryDelay;

		// retryDelay is in milliseconds; the log shows whole seconds, so 90,000 ms appears as 90
		// secs.
		QLog.verbose("Scheduling a single update for %s, delayed by %d secs",
					TimeUtils.formatIsoDateTime(alarmTime),
					retryDelay / 1000L);

		alarmManager.cancel(pendingIntent);

		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
	}

	public static void startStationUpdate(Context context, long retryDelay) {
		startStationUpdateService(context, retryDelay, false);
	}

	public static void startStationUpdateService(Context context, long retryDelay, boolean forceCacheRefresh) {
		Intent intent = new Intent();
		intent.setClass(context, StationUpdateService.class);
		intent.putExtra("extra_force_update", forceCacheRefresh);
		intent.putExtra("retry_delay", retryDelay);
		QLog.info("Starting StationUpdateService @ " + SystemClock.elapsedRealtime());

    // Job id 2 keeps this service's work apart from AlarmService's id 1.
    JobIntentService.enqueueWork(context, StationUpdateService.class, 2, intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions are ignored; a missing retry_delay extra, as on repeating alarms, becomes
		// 0.
		if (REPEATING_STATION_UPDATE_ACTION.equals(action) || SINGLE_STATION_UPDATE_ACTION.equals(action)) {
			long retryDelayMs = intent.getLongExtra("retry_delay", 0L);
			startStationUpdate(context, retryDelayMs);
		}
	}

}
