/*
 * Schedules the morning and evening polling alarms that wake AlarmReceiver. scheduleAlarms reads
 * each configured hour and minute from the property manager, turns it into a trigger time with
 * computeNextTriggerMillis, and passes it to scheduleAlarm, which replaces any earlier alarm for
 * the same slot.
 */
package com.fentarix.rail.android.app.receivers;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.util.BasePropertyManager;
import com.fentarix.rail.android.util.PropertyManagerFactory;

import java.util.Calendar;

public class AlarmManagerHelper {

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void scheduleAlarm(AlarmManager manager, long triggerAt, boolean am) {
		Intent intent = createPollingIntent(am);
		// AM and PM intents differ only in category, so they map to two separate PendingIntents
		// even with request code 0; the cancel below clears the old alarm for this slot only.
		PendingIntent amPendingIntent =
				PendingIntent.getBroadcast(
						GAGApplication.getInstance().getApplicationContext(),
						0,
						intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		manager.cancel(amPendingIntent);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The window starts half its length before triggerAt, so for 08:00 the allowed span is
			// 07:45 to 08:15. Unlike the older branch, this sets one alarm, not a daily repeat.
			long WINDOW = 30 * 60 * 1000; // allow for alarm 15 minutes early or late
			manager.setWindow(AlarmManager.RTC_WAKEUP, triggerAt - WINDOW/2, WINDOW, amPendingIntent);
		} else {
			manager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, AlarmManager.INTERVAL_DAY, amPendingIntent);
		}
	}

	public static void scheduleAlarms(AlarmManager manager) {
		BasePropertyManager propertyManager = PropertyManagerFactory.getInstance();

		long amTime = computeNextTriggerMillis(
					propertyManager.getAmNotificationAlarmHour(),
					propertyManager.getAmNotificationAlarmMinute());
		scheduleAlarm(manager, amTime, true);

		long pmTime = computeNextTriggerMillis(
				propertyManager.getPmNotificationAlarmHour(),
				propertyManager.getPmNotificationAlarmMinute());
		scheduleAlarm(manager, pmTime, false);
	}

	/**
	 * Always returns tomorrow at the given time, since the day is added unconditionally: at 06:00
	 * with hour 8, the result is tomorrow 08:00, not today's.
	 */
	public static long computeNextTriggerMillis(int hour, int minutes) {
		Calendar alarmTime = Calendar.getInstance();
		alarmTime.set(Calendar.HOUR_OF_DAY, hour);
		alarmTime.set(Calendar.MINUTE, minutes);
		alarmTime.set(Calendar.SECOND, 0);
		alarmTime.add(Calendar.DATE, 1);
		return alarmTime.getTimeInMillis();
	}

	public static final Intent createPollingIntent(boolean am) {
		final Intent amIntent =
				new Intent(
						GAGApplication.getInstance().getApplicationContext(),
						AlarmReceiver.class);
		amIntent.setData(Uri.parse("polling://start"));
		if (am) {
			amIntent.addCategory("polling_intent_category_am");
		} else {
			amIntent.addCategory("polling_intent_category_pm");
		}
		amIntent.setAction("INTENT_ACTION_POLLING");
		return amIntent;
	}
}
