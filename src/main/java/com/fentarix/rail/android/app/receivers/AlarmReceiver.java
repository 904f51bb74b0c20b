/*
 * Forwards each alarm intent unchanged to AlarmService as JobIntentService work; job id 1 must
 * stay fixed for that service.
 */
package com.fentarix.rail.android.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.fentarix.rail.android.io.services.AlarmService;

public class AlarmReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    JobIntentService.enqueueWork(context, AlarmService.class, 1, intent);
  }
}
