/*
 * Receives the repeating alarm set by UpdateService.scheduleUpdates and starts an update, which
 * takes the wake lock before launching the service.
 */
package ca.jalvanix.firststory.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
	Log.d("AlarmReceiver", "calling update service");
	
	UpdateService.startUpdate(context);
    }
}
