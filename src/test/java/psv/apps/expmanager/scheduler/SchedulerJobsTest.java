/*
 * Drives the app's alarm-based jobs end to end under Robolectric. Each test saves rows through the
 * database and fires the scheduler alarm found on the alarm manager's shadow. It then runs the
 * service that the alarm's receiver started and checks the resulting rows with count queries.
 * setUp must run first, because every helper reads the app, the database and the alarm shadow it
 * sets. Other tests cover the reminder alarm and the screen its notification opens, re-arming on
 * boot, and the backup service writing its file.
 */
package psv.apps.expmanager.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static psv.apps.expmanager.TestRows.*;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.utils.Utils;
import psv.apps.expmanager.service.BackupService;
import psv.apps.expmanager.service.ExpManTaskService;
import psv.apps.expmanager.service.NotificationActivity;
import psv.apps.expmanager.service.NotificationReciever;
import psv.apps.expmanager.service.SchedulerEventReceiver;
import unnamed.RecurringSchedule;

/** S1-S4: scheduled operations run by the alarm, reminders, re-arm on boot, auto backup. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerJobsTest {
	Application app;
	DataBase db;
	/**
	 * Shadow of the system alarm manager. alarmFor searches its scheduled alarms, and
	 * fireScheduler fires them.
	 */
	ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = db();
		clean();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Returns the date offset days from the calendar that Utils.newDayCalendar gives. day(0) is
	 * also the DATE that done() matches, and day(1) is the next day.
	 */
	static Date day(int offset) {
		Calendar c = Utils.newDayCalendar();
		c.add(Calendar.DATE, offset);
		return c.getTime();
	}

	/** A scheduled transfer of 10 from a fresh account, saved as the operation editor saves it. */
	Operation scheduled(Date date, int period, int finish, int count, Date finishDate) {
		return scheduled(date, period, finish, count, finishDate, 0);
	}

	/**
	 * Builds a RecurringSchedule with interval 1 and the given frequency, finish mode, limit,
	 * finish date and day offset. It then attaches that schedule to a transfer of 10 between two
	 * new accounts, From and To, dated date, with comment rent.
	 */
	Operation scheduled(Date date, int period, int finish, int count, Date finishDate, int dayOffset) {
		RecurringSchedule r = new RecurringSchedule();
		r.setFrequency(period);
		r.setInterval(1);
		r.setFinishMode(finish);
		r.setLimit(count);
		r.setFinishDate(finishDate);
		r.setDayOffset(dayOffset);
		// "24:00" is the end of the day: a reminder of today is still ahead at any hour.
		r.setTime("24:00");
		return operation(2, account("From", 100, 0, false), account("To", 0, 0, false), 10, 1, date, "rent", r);
	}

	/**
	 * Returns the first column of the first row. The SQL must yield a row, which COUNT(*) always
	 * does; a plain column query such as ACTIV_COUNT needs its row to exist.
	 */
	int count(String sql) {
		Cursor c = db.query(sql);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/**
	 * Counts executed copies of op, meaning rows with ISSCHEDULED=0, op's SOURCE_ID and today's
	 * date. After one run for a due operation this is 1, and a second run on the same day must
	 * leave it at 1.
	 */
	int done(Operation op) {
		return count("SELECT COUNT(*) FROM OPERATIONS WHERE ISSCHEDULED=0 AND SOURCE_ID=" + op.getSourceId()
				+ " AND DATE='" + Utils.formatIsoDate(day(0)) + "'");
	}

	/**
	 * True only while both the schedule's TASKS row and the scheduled operation's own row still
	 * exist. Tests use its negation to see that a finished schedule was removed.
	 */
	boolean scheduleLeft(Operation op) {
		return count("SELECT COUNT(*) FROM TASKS WHERE ID=" + op.getRepeat().getId()) == 1
				&& count("SELECT COUNT(*) FROM OPERATIONS WHERE ID=" + op.getId()) == 1;
	}

	/**
	 * Matches an alarm by two things: the receiver class named in its PendingIntent's saved
	 * intent, and its request code. Returns null when no alarm matches, which bootRearmsScheduler
	 * relies on before the boot broadcast.
	 */
	ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver, int requestCode) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())
					&& shadowOf(a.operation).getRequestCode() == requestCode)
				return a;
		return null;
	}

	/** Fires the scheduler alarm as the system would and runs the service the receiver starts. */
	void fireScheduler() {
		// The scheduler alarm is the one for SchedulerEventReceiver with request code 0. Failing
		// here means nothing armed it.
		ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(SchedulerEventReceiver.class, 0);
		assertNotNull(alarm);
		alarms.fireAlarm(alarm);
		// The broadcast must be processed before getNextStartedService can see the service that
		// the receiver started.
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ExpManTaskService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services by itself. The test therefore builds
		// ExpManTaskService with the same intent and delivers the start command.
		Robolectric.buildService(ExpManTaskService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void alarmRunsDueOperationAndBudgetWhenPaid() {
		paid();
		Operation op = scheduled(day(0), 1, 0, 0, day(30));
		Budget budget = new Budget();
		budget.setName("S-budget");
		budget.setSum(100);
		budget.getSettings().setFiltered(true);
		// Sets the second Dates filter value to day(30). The run is expected to add a
		// non-scheduled copy of the budget spanning today to that date.
		budget.getSettings().getFilterValues("Dates").set(1, Utils.formatIsoDate(day(30)));
		budget.setScheduled(true);
		RecurringSchedule r = new RecurringSchedule();
		r.setFrequency(3);
		r.setInterval(1);
		budget.setSchedule(r);
		db.save(budget);
		fireScheduler();
		// After one run the test expects three things: one executed copy of the operation, one
		// concrete budget alongside the scheduled one that remains, and ACTIV_COUNT at 1.
		assertEquals(1, done(op));
		assertEquals(1, count("SELECT COUNT(*) FROM BUDGETS WHERE NAME='S-budget' AND ISSCHEDULED=0 AND START_DATE='"
				+ Utils.formatIsoDate(day(0)) + "' AND FINISH_DATE='" + Utils.formatIsoDate(day(30)) + "'"));
		assertEquals(1, count("SELECT COUNT(*) FROM BUDGETS WHERE NAME='S-budget' AND ISSCHEDULED=1"));
		assertEquals(1, count("SELECT ACTIV_COUNT FROM TASKS WHERE ID=" + op.getRepeat().getId()));
		assertTrue(scheduleLeft(op));
		// The same day's second alarm does not run it again.
		fireScheduler();
		assertEquals(1, done(op));
	}

	@Test
	public void unpaidRunsNothing() {
		// Without paid(), the alarm still starts the service, as fireScheduler asserts. Neither
		// the operation nor the task counter changes.
		Operation op = scheduled(day(0), 1, 0, 0, day(30));
		fireScheduler();
		assertEquals(0, done(op));
		assertEquals(0, count("SELECT ACTIV_COUNT FROM TASKS WHERE ID=" + op.getRepeat().getId()));
	}

	@Test
	public void scheduleRules() {
		paid();
		// All of these are due today except notYet, which is due tomorrow. The assertions show
		// which schedules survive one run. Frequency 0, limit 1 under finish mode 1, and finish
		// date today under mode 2 all remove the schedule. Limit 2, or finish date tomorrow, keeps
		// it.
		Operation once = scheduled(day(0), 0, 0, 0, day(30));
		Operation lastByCount = scheduled(day(0), 1, 1, 1, day(30));
		Operation moreByCount = scheduled(day(0), 1, 1, 2, day(30));
		Operation lastByDate = scheduled(day(0), 1, 2, 0, day(0));
		Operation moreByDate = scheduled(day(0), 1, 2, 0, day(1));
		Operation notYet = scheduled(day(1), 1, 0, 0, day(30));
		fireScheduler();
		for (Operation op : new Operation[]{once, lastByCount, moreByCount, lastByDate, moreByDate})
			assertEquals(1, done(op));
		// notYet is not due, so it is neither run nor removed.
		assertEquals(0, done(notYet));
		assertTrue(!scheduleLeft(once));
		assertTrue(!scheduleLeft(lastByCount));
		assertTrue(scheduleLeft(moreByCount));
		assertTrue(!scheduleLeft(lastByDate));
		assertTrue(scheduleLeft(moreByDate));
		assertTrue(scheduleLeft(notYet));
	}

	@Test
	public void reminderPostsNotificationThatOpensDetails() {
		paid();
		// Reminder one day ahead (offset 2), at the end of today, for the operation due tomorrow.
		Operation op = scheduled(day(1), 1, 0, 0, day(30), 2);
		fireScheduler();
		assertEquals(0, done(op));
		// The reminder alarm uses the schedule's id as its request code.
		ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(NotificationReciever.class, op.getRepeat().getId());
		assertNotNull(alarm);
		alarms.fireAlarm(alarm);
		idle();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under the operation's id.
		Notification n = shadowOf(nm).getNotification(op.getId());
		assertNotNull(n);
		// For the operation due tomorrow, the text is 1 followed by the notificationremaining
		// string.
		assertEquals("1 " + app.getString(R.string.notificationremaining), shadowOf(n).getContentText());

		// The content intent must open NotificationActivity showing the operation's accounts,
		// comment and due date. Its OK button must close the screen.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		ActivityController<NotificationActivity> c = Robolectric.buildActivity(NotificationActivity.class, open).setup();
		NotificationActivity a = c.get();
		assertEquals("From", ((TextView) a.findViewById(R.id.NotSource)).getText().toString());
		assertEquals("To", ((TextView) a.findViewById(R.id.NotDest)).getText().toString());
		assertEquals("rent", ((TextView) a.findViewById(R.id.NotComment)).getText().toString());
		assertEquals(Utils.formatDate(day(1)), ((TextView) a.findViewById(R.id.NotDate)).getText().toString());
		a.findViewById(R.id.NotOkBut).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void bootRearmsScheduler() {
		// No scheduler alarm exists before the broadcast, so the one found afterwards was armed in
		// response to boot. It must repeat every half day.
		assertNull(alarmFor(SchedulerEventReceiver.class, 0));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(SchedulerEventReceiver.class, 0);
		assertNotNull(alarm);
		assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.interval);
	}

	/**
	 * Reads the whole file as UTF-8 text.
	 */
	static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void backupServiceWritesFile() throws Exception {
		account("Backup account", 5, 0, false);
		// The file is deleted first, so that a file left by an earlier run cannot pass the check.
		File file = new File(app.getExternalFilesDir(null), "ExpManager/backup/ExpManager.backup");
		file.delete();
		Robolectric.buildService(BackupService.class, new Intent(app, BackupService.class)).create().startCommand(0, 1);
		// Polls until the file ends with the closing expmanager tag, so the content check never
		// reads a half-written file.
		waitUntil(() -> file.exists() && text(file).endsWith("</expmanager>"));
		assertTrue(text(file).contains("<name>Backup account</name>"));
	}
}
