/*
 * Exercises backup, restore, CSV export, Dropbox save and restore, and database cleaning by
 * driving the real screens. Before each test the same rows are seeded: two accounts, a category,
 * three operations (one scheduled), two budgets (one scheduled) and a report save. Helpers click
 * buttons or preferences, then block on finish, which idles the main looper until the screen's
 * AsyncTask reports FINISHED. dump and balances snapshot the data so a restore can be compared
 * with the state before it. Every test ends with clean, because the database file and the table
 * caches outlive a test.
 */
package psv.apps.expmanager.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static psv.apps.expmanager.TestRows.*;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.activities.preferences.DropBoxActivity;
import psv.apps.expmanager.activities.preferences.ExportCSVActivity;
import psv.apps.expmanager.activities.preferences.ExportImport;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.bisnessobjects.ReportSave;
import psv.apps.expmanager.core.tables.OperationDataTable;
import psv.apps.expmanager.core.utils.Utils;
import psv.apps.expmanager.service.NotificationReciever;
import psv.apps.expmanager.service.SchedulerEventReceiver;
import unnamed.AuthActivity;
import unnamed.CurrencyUnit;
import unnamed.RecurringSchedule;
import unnamed.SettingsFragment;

/** Backup and restore, CSV export, Dropbox backup and clean database, through their screens (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {
	/**
	 * dump reads the tables in this order, and a table left out here is never compared.
	 */
	static final String[] TABLES = {"ACCOUNTS", "CATEGORYGROUPS", "CATEGORIES", "OPERATIONS", "BUDGETS", "TASKS", "REPORTSAVES"};
	DataBase db;
	Account cash, card;
	Operation scheduled;

	/**
	 * The "Monthly plan" budget is the scheduled budget. backupWritesAllSections expects it in the
	 * file but not in the cached budget list.
	 */
	@Before
	public void data() {
		db = db();
		clean();
		Budget plan = new Budget();
		plan.setName("Monthly plan");
		plan.setSum(-300);
		plan.setScheduled(true);
		plan.setSchedule(new RecurringSchedule());
		db.save(plan);
		cash = account("Cash", 100, 0, false);
		card = account("Card", 20, 0, false);
		Category food = category("Food", 0);
		Date date = Utils.parseIsoDate("2026-03-05");
		// The ampersand and the Cyrillic text check XML escaping in the backup and Cp1251 encoding
		// in the CSV.
		operation(0, cash, food, 12.5, date, "Lunch & кафе");
		operation(2, cash, card, 50, date, "To card");
		// A count of 1 plus a RecurringSchedule makes this the scheduled operation. Its repeat
		// gets an id of its own, which cleanRemovesTheTickedData relies on.
		scheduled = operation(0, card, food, 7, 1, date, "Weekly", new RecurringSchedule());
		Budget food300 = new Budget();
		food300.setName("Food budget");
		food300.setSum(-300);
		db.save(food300);
		ReportSave save = new ReportSave();
		save.setName("My report");
		save.setGroups("");
		save.setFields("");
		save.setFilters("");
		db.save(save);
		// The caches are reloaded so that the cached lists and the scheduled lists match the rows
		// saved above.
		reloadCaches();
	}

	@After
	public void noRowsLeft() {
		clean();
	}

	/** Every row of every table, as text. */
	String dump() {
		StringBuilder sb = new StringBuilder();
		for (String table : TABLES) {
			// ORDER BY ID keeps two dumps of the same rows identical even when a restore inserts
			// them in another order.
			Cursor c = db.query("SELECT * FROM " + table + " ORDER BY ID");
			while (c.moveToNext()) {
				sb.append(table);
				for (int i = 0; i < c.getColumnCount(); i++)
					sb.append('|').append(c.getString(i));
				sb.append('\n');
			}
			c.close();
		}
		return sb.toString();
	}

	String balances() {
		StringBuilder sb = new StringBuilder();
		for (Account a : db.loadAll(Account.class))
			sb.append(a.getName()).append('=').append(a.getBalance()).append(';');
		return sb.toString();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the task (read at each turn) has finished. */
	static void finish(final Callable<AsyncTask> task) throws Exception {
		// The task is read again on every turn because the screen may create it only once the
		// click is handled. A null task counts as not finished.
		waitUntil(() -> {
			AsyncTask t = task.call();
			return t != null && t.getStatus() == AsyncTask.Status.FINISHED;
		});
	}

	static String text(File file, String charset) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), Charset.forName(charset));
	}

	static File backupFile() {
		return new File(app().getExternalFilesDir(null), "ExpManager/backup/ExpManager.backup");
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast().toString();
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	static boolean alarmFor(ShadowAlarmManager alarms, Class<?> receiver, int requestCode) {
		// An alarm matches only on both the receiver class and the request code.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())
					&& shadowOf(alarm.operation).getRequestCode() == requestCode)
				return true;
		return false;
	}

	/** Clicks "export" on the backup screen and waits for the task. */
	static ExportImport backUp() throws Exception {
		final ExportImport screen = Robolectric.buildActivity(ExportImport.class).setup().get();
		screen.findViewById(R.id.ExportButton).performClick();
		finish(() -> ExportImport.getTask(screen));
		assertEquals(screen.getString(R.string.success), toast());
		return screen;
	}

	/** Clicks "import", unticks the boxes named, confirms the warning and waits for the task. */
	static void restore(ExportImport screen, int... untick) throws Exception {
		// Boxes are unticked before the click, so the restore runs without those sections.
		for (int id : untick)
			((CheckBox) screen.findViewById(id)).setChecked(false);
		screen.findViewById(R.id.ImportButton).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.importmessage), shadowOf(warning).getMessage().toString());
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		finish(() -> ExportImport.getTask(screen));
		assertEquals(screen.getString(R.string.success), toast());
	}

	@Test
	public void backupWritesAllSections() throws Exception {
		backUp();
		String xml = text(backupFile(), "UTF-8");
		for (String part : new String[] {"<expmanager><reportsaves><reportsave><id>", "<name>My report</name>",
				"<dictionaries><accounts><account>", "<name>Cash</name><balance>100.0</balance>", "<categorygroups><categorygroup>",
				"<categories><category>", "<operations><operation>", "<comment>Lunch &amp; &#1082;&#1072;&#1092;&#1077;</comment>",
				"<budgets><budget>", "<name>Food budget</name>", "<tasks><task>", "<budgettask>", "</tasks></expmanager>"})
			assertTrue(part, xml.contains(part));
		// the scheduled prototypes are written, but not pushed into the shown lists
		assertEquals(2, xml.split("<isscheduled>true</isscheduled>").length - 1);
		// The cached lists hold only the non-scheduled rows: the 3 operations minus 1 scheduled
		// give 2, and the 2 budgets minus 1 scheduled give 1.
		assertEquals(2, db.loadAllCached(Operation.class).size());
		assertEquals(1, db.loadAllCached(Budget.class).size());
	}

	@Test
	public void restoreReplacesTablesWithTheFileRows() throws Exception {
		ExportImport screen = backUp();
		String balances = balances();
		String saved = dump();
		account("Extra", 5, 0, false);
		// An extra account is added, the operations are cleared and the scheduler alarm (request
		// code 0) is cancelled. The restore must undo all three.
		db.getTable(OperationDataTable.class).clearAll();
		((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(app(), 0,
				new Intent(app(), SchedulerEventReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
		assertFalse(alarmFor(alarms(), SchedulerEventReceiver.class, 0));

		restore(screen, R.id.ReportSaveCheckBox);

		assertEquals(balances, balances());
		// With report saves unticked, the expected dump drops every REPORTSAVES line, so that
		// table ends empty. Every other table equals the backup, and the Extra account is gone.
		assertEquals(saved.replaceAll("(?m)^REPORTSAVES.*\n", ""), dump());
		List<Operation> plans = db.getTable(OperationDataTable.class).loadScheduled(false);
		assertEquals(1, plans.size());
		// The restored scheduled operation keeps both its own id and its repeat's id.
		assertEquals(scheduled.getId(), plans.get(0).getId());
		assertEquals(scheduled.getRepeat().getId(), plans.get(0).getRepeat().getId());
		assertEquals(2, db.loadAllCached(Operation.class).size());
		// Restoring sets the scheduler alarm again.
		assertTrue(alarmFor(alarms(), SchedulerEventReceiver.class, 0));
	}

	/** Settings row 12: ticks the items and presses "clean". */
	static void cleanDatabase(MainActivity a, int... items) {
		assertTrue(shadowOf(a).clickMenuItem(R.string.preferences));
		idle();
		ListView list = ((SettingsFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
		// The settings row is found by its item id, 12, rather than by its position in the list.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItemId(i) == 12)
				list.performItemClick(list.getAdapter().getView(i, null, list), i, 12);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// These are item indexes in the clean dialog. With 0 and 2 ticked, the assertions below
		// expect operations, budgets and tasks to be emptied while report saves and accounts stay.
		for (int item : items)
			shadowOf(dialog).clickOnItem(item);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void cleanRemovesTheTickedData() {
		int taskId = scheduled.getRepeat().getId();
		assertFalse(taskId == scheduled.getId());
		// the reminder of the scheduled operation, set as ExpManTaskService sets it, on the AlarmManager
		// the table singleton holds (from the first application of the test run)
		AlarmManager am = ReflectionHelpers.getField(db.getTable(OperationDataTable.class), "alarmManager");
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000,
				PendingIntent.getBroadcast(app(), taskId, new Intent(app(), NotificationReciever.class), PendingIntent.FLAG_UPDATE_CURRENT));
		// The reminder alarm is confirmed before cleaning, so the final check shows that cleaning
		// cancels it.
		assertTrue(alarmFor(shadowOf(am), NotificationReciever.class, taskId));
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		cleanDatabase(a, 0, 2);
		assertEquals(a.getString(R.string.success), toast());
		assertEquals(0, db.query("SELECT * FROM OPERATIONS").getCount());
		assertEquals(0, db.query("SELECT * FROM BUDGETS").getCount());
		assertEquals(0, db.query("SELECT * FROM TASKS").getCount());
		assertEquals(1, db.query("SELECT * FROM REPORTSAVES").getCount());
		assertEquals(2, db.query("SELECT * FROM ACCOUNTS").getCount());
		assertFalse(alarmFor(shadowOf(am), NotificationReciever.class, taskId));
	}

	static void clickPreference(PreferenceActivity screen, String key) {
		Preference p = screen.findPreference(key);
		// A checkbox is toggled through its onClick so that its checked state and change listener
		// act as on a tap. Any other preference gets its click listener called directly.
		if (p instanceof CheckBoxPreference)
			ReflectionHelpers.callInstanceMethod(p, "onClick");
		else
			p.getOnPreferenceClickListener().onPreferenceClick(p);
	}

	/** Clicks "create report" and returns the file it wrote. */
	static File exportCsv(final ExportCSVActivity screen) throws Exception {
		clickPreference(screen, "generatereport");
		finish(() -> ExportCSVActivity.getTask(screen));
		assertEquals(screen.getString(R.string.success), toast());
		return new File(ExportCSVActivity.getFolder(screen) + ExportCSVActivity.getFileName(screen));
	}

	@Test
	public void csvExportWritesBothLayouts() throws Exception {
		// CSV export is reached only on the paid path.
		paid();
		ActivityController<ExportCSVActivity> c = Robolectric.buildActivity(ExportCSVActivity.class).setup();
		ExportCSVActivity screen = c.get();
		String[] types = screen.getResources().getStringArray(R.array.typelist_op);
		String cur = CurrencyUnit.lookupName(0);
		String date = Utils.formatDate(Utils.parseIsoDate("2026-03-05"));
		String[] lines = text(exportCsv(screen), "Cp1251").split("\n");
		assertEquals(screen.getString(R.string.accountsingle) + ";" + screen.getString(R.string.date) + ";" + screen.getString(R.string.type) + ";"
				+ screen.getString(R.string.source) + ";" + screen.getString(R.string.destination) + ";" + screen.getString(R.string.currensy) + ";"
				+ screen.getString(R.string.sum) + ";" + screen.getString(R.string.quantity) + ";" + screen.getString(R.string.total) + ";"
				+ screen.getString(R.string.comment) + ";", lines[0]);
		// The expense is written negative, and total equals sum times count (-12.5 × 1). The
		// transfer and the scheduled operation are absent from this layout, which leaves one data
		// line.
		assertEquals("\"Cash\";" + date + ";\"" + types[0] + "\";\"Cash\";\"Food group (Food)\";\"" + cur + "\";-12.5;1;-12.5;\"Lunch & кафе\";", lines[1]);
		assertEquals(2, lines.length);

		// only the card, which has no expense or income but the scheduled one
		clickPreference(screen, "accounts_multi");
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Card is found by its label among the dialog items, not by a fixed index.
		shadowOf(choice).clickOnItem(Arrays.asList(shadowOf(choice).getItems()).indexOf("Card"));
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[Card]", screen.findPreference("accounts_multi").getSummary().toString());
		// Card's only expense is the scheduled one, so the file holds just the header.
		assertEquals(1, text(exportCsv(screen), "Cp1251").split("\n").length);

		// an operation type chosen before switching to transfers doesn't narrow them
		Preference opType = screen.findPreference("operationtype");
		opType.getOnPreferenceChangeListener().onPreferenceChange(opType, "0");
		Preference type = screen.findPreference("reporttype");
		// The value "1" selects the transfer layout, which disables the account choice. It also
		// resets the operation-type summary to its first entry despite the "0" chosen before.
		assertTrue(type.getOnPreferenceChangeListener().onPreferenceChange(type, "1"));
		assertFalse(screen.findPreference("accounts_multi").isEnabled());
		assertEquals(screen.getResources().getStringArray(R.array.csvtypelist)[0], opType.getSummary().toString());
		// leaving the screen and coming back shows the choices that are exported
		c.pause().stop().restart().start().resume();
		assertEquals(screen.getResources().getStringArray(R.array.reportcsvtype)[1], type.getSummary().toString());
		lines = text(exportCsv(screen), "Cp1251").split("\n");
		assertTrue(lines[0].startsWith(screen.getString(R.string.date) + ";" + screen.getString(R.string.type) + ";"));
		assertTrue(lines[0].endsWith(";" + screen.getString(R.string.rate) + "; 1/" + screen.getString(R.string.rate) + ";" + screen.getString(R.string.comment) + ";"));
		// A transfer line carries both currencies, the sum in each, and both rates, which are 1
		// for a single currency.
		assertEquals(date + ";\"" + types[2] + "\";\"Cash\";\"Card\";\"" + cur + "\";\"" + cur + "\";50;50;1;1;\"To card\";", lines[1]);
	}

	/**
	 * The task of each task screen outlives a return to the stopped screen and a rotation: it stays
	 * the screen's and ends in success. The background work waits in a list until the test runs it.
	 */
	@Test
	public void tasksSurviveReturnAndRotation() throws Exception {
		paid();
		final List<Runnable> work = new ArrayList<Runnable>();
		// Background work is queued here instead of run. The loop below assumes the queue holds
		// one runnable per task, in click order: backup, CSV, then Dropbox.
		ShadowPausedAsyncTask.overrideExecutor(work::add);
		final ActivityController<ExportImport> backup = Robolectric.buildActivity(ExportImport.class).setup();
		backup.get().findViewById(R.id.ExportButton).performClick();
		final ActivityController<ExportCSVActivity> csv = Robolectric.buildActivity(ExportCSVActivity.class).setup();
		clickPreference(csv.get(), "generatereport");
		final ActivityController<DropBoxActivity> box = dropBox();
		clickPreference(box.get(), "dropbox_status");
		// As in dropBoxLinkAndUnlinkSurviveRestart, the link shows only after a pause and a
		// resume.
		box.pause().resume();
		clickPreference(box.get(), "save");
		List<AsyncTask> tasks = Arrays.<AsyncTask>asList(ExportImport.getTask(backup.get()), ExportCSVActivity.getTask(csv.get()),
				DropBoxActivity.getTask(box.get()));
		for (ActivityController<?> c : Arrays.asList(backup, csv, box))
			c.pause().stop().restart().start().resume().recreate();
		// Each screen must hand back the same task object after a stop, a restart and a recreate.
		assertEquals(tasks, Arrays.<AsyncTask>asList(ExportImport.getTask(backup.get()), ExportCSVActivity.getTask(csv.get()),
				DropBoxActivity.getTask(box.get())));
		for (int i = 0; i < tasks.size(); i++) {
			// The toast is reset so that each success toast checked belongs to the task just run.
			ShadowToast.reset();
			work.get(i).run();
			final AsyncTask task = tasks.get(i);
			finish(() -> task);
			assertFalse(task.isCancelled());
			assertEquals(app().getString(R.string.success), toast());
		}
	}

	static ActivityController<DropBoxActivity> dropBox() {
		return Robolectric.buildActivity(DropBoxActivity.class).setup();
	}

	static boolean linked(DropBoxActivity screen) {
		CheckBoxPreference status = (CheckBoxPreference) screen.findPreference("dropbox_status");
		// A link status is consistent only if save is enabled exactly when the box is checked and
		// the summary matches.
		assertEquals(status.isChecked(), screen.findPreference("save").isEnabled());
		assertEquals(screen.getString(status.isChecked() ? R.string.connected : R.string.disconnected), status.getSummary().toString());
		return status.isChecked();
	}

	@Test
	public void dropBoxLinkAndUnlinkSurviveRestart() {
		ActivityController<DropBoxActivity> c = dropBox();
		assertFalse(linked(c.get()));
		clickPreference(c.get(), "dropbox_status");
		assertEquals(AuthActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		c.pause().resume();
		assertTrue(linked(c.get()));
		// The screen is destroyed here, so the fresh screen below proves the link is stored beyond
		// the activity.
		c.pause().stop().destroy();

		c = dropBox();
		assertTrue(linked(c.get()));
		clickPreference(c.get(), "dropbox_status");
		assertFalse(linked(c.get()));
		c.pause().stop().destroy();
		assertFalse(linked(dropBox().get()));
	}

	/** A linked Dropbox screen. */
	static DropBoxActivity linkedDropBox() {
		ActivityController<DropBoxActivity> c = dropBox();
		clickPreference(c.get(), "dropbox_status");
		c.pause().resume();
		return c.get();
	}

	static File remoteFile() {
		// The Dropbox backup is read from this file under the app's files folder, so deleting it
		// leaves nothing to restore.
		return new File(app().getFilesDir(), "dropbox/ExpManager.backup");
	}

	@Test
	public void dropBoxRestoreDownloadsAndRestores() throws Exception {
		backUp();
		byte[] local = Files.readAllBytes(backupFile().toPath());
		final DropBoxActivity screen = linkedDropBox();
		remoteFile().delete();
		clickPreference(screen, "restore");
		finish(() -> DropBoxActivity.getTask(screen));
		// nothing uploaded yet: the error is shown, the data and the local backup stay
		assertNotEquals(screen.getString(R.string.success), toast());
		// All 3 operation rows remain, the scheduled one included, so the failed restore changed
		// nothing.
		assertEquals(3, db.query("SELECT * FROM OPERATIONS").getCount());
		assertArrayEquals(local, Files.readAllBytes(backupFile().toPath()));

		String saved = dump();
		clickPreference(screen, "save");
		finish(() -> DropBoxActivity.getTask(screen));
		db.getTable(OperationDataTable.class).clearAll();
		account("Extra", 5, 0, false);
		clickPreference(screen, "restore");
		finish(() -> DropBoxActivity.getTask(screen));
		assertEquals(screen.getString(R.string.success), toast());
		// A save followed by a restore brings back every row exactly as dumped, which removes the
		// Extra account and the cleared operations.
		assertEquals(saved, dump());
		assertEquals(1, db.getTable(OperationDataTable.class).loadScheduled(false).size());
	}
}
