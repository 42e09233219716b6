/*
 * Turns a notification alarm from ExpManTaskService into a status bar notification with sound;
 * tapping it opens NotificationActivity with all of the alarm's extras and dismisses it.
 */
package psv.apps.expmanager.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import psv.apps.expmanager.R;

public class NotificationReciever extends BroadcastReceiver {

	 @Override
	 public void onReceive(Context context, Intent intent) {
	 	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Bundle extras = intent.getExtras();

		// The operation id serves as both the PendingIntent request code and the notification id,
		// so a newer notification for the same operation replaces the older one along with its
		// extras.
		int id = extras.getInt("psv.apps.expmanager.Id");
		String notificationText = extras.getString("psv.apps.expmanager.Message");

		Intent intForNot = new Intent(context, NotificationActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's context.
		intForNot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intForNot.putExtras(extras);
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, intForNot, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context);
		mNotifyBuilder.setSmallIcon(R.drawable.note_icon);
		mNotifyBuilder.setAutoCancel(true);
		mNotifyBuilder.setTicker(notificationText);
		mNotifyBuilder.setContentText(notificationText);
		mNotifyBuilder.setContentIntent(contentIntent);
		mNotifyBuilder.setWhen(System.currentTimeMillis());
		mNotifyBuilder.setContentTitle(context.getString(R.string.app_name));
		mNotifyBuilder.setDefaults(Notification.DEFAULT_SOUND);

		notificationManager.notify(id, mNotifyBuilder.build());    	
	 }
}
