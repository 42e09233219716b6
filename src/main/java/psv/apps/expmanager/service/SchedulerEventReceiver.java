/*
 * Receives the repeating alarm set by BootReciever.scheduleAlarm and starts ExpManTaskService to
 * run the due tasks.
 */
package psv.apps.expmanager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SchedulerEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
         Log.i("ExpManager", "TaskSchedulerReceiver onReceive() called");
         context.startService(new Intent(context, ExpManTaskService.class));
    }
}
