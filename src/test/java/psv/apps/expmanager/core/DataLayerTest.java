/*
 * Tests the layer beneath the screens. They cover upgrading a version 4 database file to version
 * 7, account balances after an operation is added or removed, account copies, and the date helpers
 * in Utils. Before and after every test, cleanDatabase takes the app's DataBase and runs clean(),
 * and each test then builds the rows it needs through the TestRows helpers.
 */
package psv.apps.expmanager.core;

import static org.junit.Assert.assertEquals;
import static psv.apps.expmanager.TestRows.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.TestRows;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.utils.Utils;

/**
 * The data layer that every job rests on: the upgrade of an old database file, the balance after
 * a delete, and the date helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	/**
	 * Set again before each test, because the upgrade test closes the database and then reopens it
	 * through this same object.
	 */
	private DataBase db;

	/**
	 * Carrying both annotations means the cleanup runs on both sides of each test, so leftover
	 * rows never reach the next one.
	 */
	@Before
	@After
	public void cleanDatabase() {
		db = ExpManApp.getInstance().getDataBase();
		clean();
	}

	/**
	 * Returns the first column of the first row as text, or null when no row comes back.
	 */
	private String text(String sql) {
		Cursor c = db.query(sql);
		String r = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return r;
	}

	/**
	 * Creates an operation dated today with an empty comment.
	 */
	private static Operation operation(int type, Account a, Category c, double sum) {
		return TestRows.operation(type, a, c, sum, Utils.newDayCalendar().getTime(), "");
	}

	/**
	 * Looks the account up by id in what loadAll returns and reads the balance it reports.
	 */
	private double balance(Account a) {
		return db.loadAll(Account.class).findById(a.getId()).getBalance();
	}

	/**
	 * Replaces the open database file with the shipped version 1 asset, adds the columns and table
	 * of steps 2 to 4 plus one row per table, and marks the file as version 4. The database is
	 * then ensured, opened and reloaded the way start-up does it. The checks cover the new
	 * version, columns and table, the balance and the operation.
	 */
	@Test
	public void upgradeFromVersion4KeepsRowsAndReachesVersion7() throws Exception {
		// The file the app has open, as DataBase finds it
		Cursor list = db.query("PRAGMA database_list");
		list.moveToFirst();
		String path = list.getString(2);
		list.close();
		// Closed first, so the file can be overwritten and reopened without the app's connection
		// still holding it.
		db.close();

		// A version 4 file with rows, built from the shipped version 1 schema by the steps 2-4
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("database.sqlite");
		OutputStream out = new FileOutputStream(path);
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, and the > 0 test ends the loop there.
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		out.close();
		in.close();
		SQLiteDatabase old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		old.execSQL("ALTER TABLE CATEGORIES ADD COLUMN ISDEFAULT BOOL NOT NULL DEFAULT 0");
		old.execSQL("ALTER TABLE ACCOUNTS ADD COLUMN ISDEFAULT BOOL NOT NULL DEFAULT 0");
		old.execSQL("ALTER TABLE ACCOUNTS ADD COLUMN ISTOTALINCLUDE BOOL NOT NULL DEFAULT 1");
		old.execSQL("ALTER TABLE OPERATIONS ADD COLUMN ISSCHEDULED BOOL NOT NULL DEFAULT 0");
		old.execSQL("CREATE TABLE TASKS (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, OBJECT_TYPE INTEGER NOT NULL, OBJECT_ID INTEGER NOT NULL, LASTACTIV_DATE DATETIME NOT NULL, ACTIV_COUNT INTEGER NOT NULL DEFAULT 0, PERIOD INTEGER NOT NULL, PERIOD_VALUE INTEGER NOT NULL, FINISH INTEGER NOT NULL, FINISH_COUNT INTEGER NOT NULL, FINISH_DATE DATETIME NOT NULL, NOTIFICATION INTEGER NOT NULL, NOTIFICATION_TIME VARCHAR NOT NULL, ISREPORTFUTURE BOOL NOT NULL)");
		old.execSQL("INSERT INTO ACCOUNTS (ID, NAME, BALANCE, CURRENSY_ID) VALUES (3, 'Cash', 100, 0)");
		old.execSQL("INSERT INTO CATEGORYGROUPS (ID, NAME, TYPE_ID) VALUES (5, 'Salary', 1)");
		old.execSQL("INSERT INTO CATEGORIES (ID, NAME, GROUP_ID) VALUES (8, 'Wages', 5)");
		old.execSQL("INSERT INTO OPERATIONS (DATE, SOURCE_ID, DESTINATION_ID, SUM, CURRENSY_SUM, COUNT, COMMENT, TYPE_ID) VALUES ('2020-01-02', 8, 3, 40, -1, 1, 'jan', 1)");
		old.execSQL("INSERT INTO REPORTSAVES (NAME, GROUPS, FIELDS, FILTERS) VALUES ('mine', '', '', '')");
		old.setVersion(4);
		old.close();

		// What the start does: DataBase.getInstance ensures (and migrates) the file, then opens it
		db.ensureDatabase();
		db.openDatabase();
		reloadCaches();

		assertEquals("7", text("PRAGMA user_version"));
		// Category 8 was inserted without a type, and its group Salary has TYPE_ID 1. The upgrade
		// therefore has to give it type 1.
		assertEquals("1", text("SELECT CATEGORY_TYPE_ID FROM CATEGORIES WHERE ID = 8"));
		assertEquals("", text("SELECT CHART_STACK FROM REPORTSAVES WHERE NAME = 'mine'"));
		assertEquals("0", text("SELECT COUNT(*) FROM BUDGETS"));
		// 140 is account 3's starting balance of 100 plus the 40 from the type 1 operation aimed
		// at it.
		assertEquals(140.0, db.loadAll(Account.class).findById(3).getBalance(), 0.001);
		assertEquals("jan", db.loadAll(Operation.class).get(0).getComment());
	}

	@Test
	public void deletedOperationLeavesTheBalance() {
		Account a = account("Cash", 100, 0, true);
		Operation earned = operation(1, a, category("Wages", 1), 50);
		assertEquals(150, balance(a), 0.001);
		db.remove(db.loadAllCached(Operation.class).findById(earned.getId()));
		assertEquals(100, balance(a), 0.001);
	}

	@Test
	public void accountCopyKeepsItsBalances() {
		Account a = account("Cash", 100, 0, true);
		operation(1, a, category("Wages", 1), 50);
		Account copy = db.loadAll(Account.class).findById(a.getId()).copy();
		assertEquals(100, copy.getInitialBalance(), 0.001);
		assertEquals(150, copy.getBalance(), 0.001);
	}

	/**
	 * Moves the default zone so that local time is mid-afternoon. For example, at 03:00 UTC the
	 * offset is GMT+12 and the local hour is 15; at 23:00 UTC it is GMT-8, again 15. At 00:00 UTC
	 * the offset is capped at +14, giving 14. The original zone is restored in finally, so other
	 * tests are not affected.
	 */
	@Test
	public void dayCalendarStartsAtMidnight() {
		// in a zone where it is afternoon now, so that a 12-hour clock would read 12:00
		TimeZone zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", Math.min(14, 15 - utcHour))));
		try {
			Calendar c = Utils.newDayCalendar();
			assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
			// Both calendars use the changed default zone, so the helper must give today's date
			// there, not the UTC date.
			assertEquals(Calendar.getInstance().get(Calendar.DATE), c.get(Calendar.DATE));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Two pool threads each parse and re-format 3000 dates at the same time. Any mismatch is
	 * counted, and the total must be zero. Days stop at 28, so every month is valid. For example,
	 * i = 13 gives 2013-02-14.
	 */
	@Test
	public void datesRoundTripOnSeveralThreads() throws Exception {
		Callable<Integer> roundTrips = () -> {
			int wrong = 0;
			for (int i = 0; i < 3000; i++) {
				String iso = String.format("%04d-%02d-%02d", 2000 + i % 30, 1 + i % 12, 1 + i % 28);
				if (!iso.equals(Utils.formatIsoDate(Utils.parseIsoDate(iso))))
					wrong++;
			}
			return wrong;
		};
		ExecutorService threads = Executors.newFixedThreadPool(2);
		Future<Integer> first = threads.submit(roundTrips), second = threads.submit(roundTrips);
		assertEquals(0, first.get() + second.get());
		threads.shutdown();
	}
}
