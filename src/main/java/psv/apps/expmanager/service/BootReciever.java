/*
 * On boot, and whenever scheduleAlarm is called directly, registers a repeating wake-up alarm that
 * broadcasts to SchedulerEventReceiver every half day, starting at the time Utils.newDayCalendar
 * returns.
 */
package psv.apps.expmanager.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import psv.apps.expmanager.core.utils.Utils;

public class BootReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        scheduleAlarm(context);
    }

	public static void scheduleAlarm(Context ctx) {
	    AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
	    Intent intent = new Intent(ctx, SchedulerEventReceiver.class);
	    // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so
	    // repeated calls leave a single alarm rather than stacking them.
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Utils.newDayCalendar().getTimeInMillis(), AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
        Log.i("Expense Manager", "ExpManTaskSheduler Started");
 	}
}
