/*
 * Rebuilds scheduled work whenever this receiver gets a broadcast, since AlarmManager alarms are
 * lost on reboot: first the station update schedule, then both polling alarms. The action is not
 * checked.
 */
package com.fentarix.rail.android.app.receivers;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentarix.rail.android.app.GAGApplication;

public class BootCompletedReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    WakefulStationUpdateReceiver.schedulePeriodicUpdate(context);
    AlarmManager manager =
            (AlarmManager)GAGApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
    AlarmManagerHelper.scheduleAlarms(manager);
  }

}
