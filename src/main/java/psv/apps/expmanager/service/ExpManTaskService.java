/*
 * Runs the due recurring tasks: it loads the scheduled operations and budgets, sets notification
 * alarms for operations whose reminder day has come, activates each schedule whose turn has
 * arrived, then stops itself. SchedulerEventReceiver starts it, and the alarms it sets go to
 * NotificationReciever with the operation's details as extras. The database field is assigned in
 * onStartCommand and read by both helper methods, so runDueTasks must run only after that
 * assignment.
 */
package psv.apps.expmanager.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.tables.BudgetDataTable;
import psv.apps.expmanager.core.tables.OperationDataTable;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.EntityList;
import unnamed.RecurringSchedule;

public class ExpManTaskService extends Service {

	/**
	 * Assigned on each start in onStartCommand, and stays null if the Utils.getAl check fails.
	 */
	DataBase database;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// When Utils.getAl returns false nothing runs and stopSelf is never reached, yet
		// START_STICKY is still returned.
		if (!Utils.getAl(this))
			return START_STICKY;		

		database = DataBase.getInstance(this);
		runDueTasks();

		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@SuppressWarnings("unchecked")
	private void runDueTasks() {
		EntityList<Operation> operations = new EntityList<Operation>(database.getTable(OperationDataTable.class).loadScheduled(true));
		Log.i("ExpManager", "Getting " + operations.size() + " operation tasks.");
		EntityList<Budget> budgets = new EntityList<Budget>(database.getTable(BudgetDataTable.class).loadScheduled(true));
		Log.i("ExpManager", "Getting " + budgets.size() + " budget tasks.");
		Date currDate = Utils.newDayCalendar().getTime();

		// Runs before any schedule is activated, so notifications see the schedules as loaded.
		scheduleNotifications(operations);

		for (Operation operation : operations) {
			RecurringSchedule schedule = operation.getRepeat();
			Date opDate = operation.getDate();
			// An operation fires when today is later than its last run and either today is its own
			// date, or its date has passed and today has reached the next computed occurrence; for
			// example, dated day 1, last run day 1, next occurrence day 10, it fires on day 10 but
			// not on day 9.
			if (currDate.after(schedule.getLastRun()) && (currDate.equals(opDate) || (currDate.after(opDate) && currDate.compareTo(schedule.computeOccurrence().getTime()) >= 0))) {
				schedule.activate(database);
			} 
		}

		for (Budget budget : budgets) {
			RecurringSchedule schedule = budget.getSchedule();
			Date budgetDate = budget.getDate();
			Date nextDate = schedule.computeOccurrence().getTime();
			Log.i("ExpManager", "Next budget activate tasks: " + Utils.formatIsoDate(nextDate));
			if (currDate.after(schedule.getLastRun()) && (currDate.equals(budgetDate) || (currDate.after(budgetDate) && currDate.compareTo(nextDate) >= 0))) {
				schedule.activate(database);
			}
		}

		// Stopping here ends the service after one pass, and the repeating alarm starts it again.
		stopSelf();
	}

	private void scheduleNotifications(EntityList<Operation> operations) {
		Date currDate = Utils.newDayCalendar().getTime();
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		for (Operation operation : operations) {
			RecurringSchedule schedule = operation.getRepeat();
			Calendar nextActivate = schedule.computeOccurrence();
			Calendar notificationTimestamp = schedule.computeTriggerTime();
			Calendar refCalendar = schedule.computeBaseCalendar();
			Log.i("ExpManager", "Task " + schedule.getId() + " next activation date and time: " + Utils.formatTimestamp(nextActivate.getTime()));
			if (schedule.getDayOffset() != 0) {
				Log.i("ExpManager", "Task " + schedule.getId() + " notification date and time: " + Utils.formatTimestamp(notificationTimestamp.getTime()));
			}
			// currDate must equal the schedule's base calendar exactly, so a notification is set
			// only on that day, and only while its trigger time still lies ahead of now.
			if (schedule.getDayOffset() != 0 && (new Date().before(notificationTimestamp.getTime())) 
			   && (currDate.equals(refCalendar.getTime()))) {
				Intent alarmIntent = new Intent(this, NotificationReciever.class);
				// The day offset counts the notification day itself: offset 1 shows the today
				// message, and offset 3 shows "2 " followed by the remaining text.
				if (schedule.getDayOffset() == 1) {
					alarmIntent.putExtra("psv.apps.expmanager.Message", getString(R.string.notificationtoday));
				} else {
					alarmIntent.putExtra("psv.apps.expmanager.Message", 
						(schedule.getDayOffset() - 1) + " " + getString(R.string.notificationremaining));
				}
				alarmIntent.putExtra("psv.apps.expmanager.Id", operation.getId());
				alarmIntent.putExtra("psv.apps.expmanager.Date", Utils.formatDate(nextActivate.getTime()));
				// getOpType is used as an index into typelist_op, so each type value needs a
				// matching array entry.
				alarmIntent.putExtra("psv.apps.expmanager.Type", getResources().getStringArray(R.array.typelist_op)[operation.getOpType()]);

				String sourceName = "";
				String targetName = "";
				// Type 0 goes from an account to a category, 1 from a category to an account, and
				// 2 between two accounts; any other type leaves both names empty.
				switch (operation.getOpType()){
					case 0:
						sourceName = database.loadAllCached(Account.class).findById(operation.getSourceId()).getName();
						targetName = database.loadAllCached(Category.class).findById(operation.getTargetId()).getName();
						break;
					case 1:
						sourceName = database.loadAllCached(Category.class).findById(operation.getSourceId()).getName();
						targetName = database.loadAllCached(Account.class).findById(operation.getTargetId()).getName();
						break;
					case 2:
						sourceName = database.loadAllCached(Account.class).findById(operation.getSourceId()).getName();
						targetName = database.loadAllCached(Account.class).findById(operation.getTargetId()).getName();
						break;		
				}

				alarmIntent.putExtra("psv.apps.expmanager.Source", sourceName);
				alarmIntent.putExtra("psv.apps.expmanager.Destin", targetName);
				// The Sum key holds the sum and Quantity the amount.
				// NotificationActivity shows them by those keys.
				alarmIntent.putExtra("psv.apps.expmanager.Sum", 
					Utils.formatAmount(Double.valueOf(operation.getSum())));
				alarmIntent.putExtra("psv.apps.expmanager.Quantity", 
				 	Utils.formatAmount(Double.valueOf(operation.getAmount())));
				alarmIntent.putExtra("psv.apps.expmanager.Comment", operation.getComment());						

	 		    // Using the schedule id as request code with FLAG_UPDATE_CURRENT keeps one pending
	 		    // alarm per schedule, so a later pass replaces its extras and time instead of
	 		    // adding a second alarm.
	 		    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, schedule.getId(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	 		    alarmManager.set(AlarmManager.RTC_WAKEUP, notificationTimestamp.getTimeInMillis(), pendingIntent);
				Log.i("ExpManager", "Notification set on: " + Utils.formatTimestamp(notificationTimestamp.getTime()));
			}
		}
	}	

	@Override
	public void onDestroy() {
		Log.i("ExpManager", "Task Service stoped");
		super.onDestroy();
	}

}
