/*
 * Schedules the twice-daily repeating update alarm through UpdateService whenever this receiver
 * gets a broadcast.
 */
package ca.jalvanix.firststory.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
	UpdateService.scheduleUpdates(context);
    }
}
