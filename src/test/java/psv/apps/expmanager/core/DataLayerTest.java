package psv.apps.expmanager.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static psv.apps.expmanager.TestRows.*;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.TestRows;
import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.classmodel.ActionBarMenuActivity;
import psv.apps.expmanager.core.utils.Utils;

/**
 * The data layer that every job rests on: the upgrade of an old database file, the entity writes
 * through DataBase (save = new row, update, saveOrReplace = restore with its id, remove), the
 * balances, the rules that refuse a delete, and the ads-free check.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private DataBase db;

	@Before
	@After
	public void cleanDatabase() {
		db = ExpManApp.getInstance().getDataBase();
		clean();
	}

	private String text(String sql) {
		Cursor c = db.query(sql);
		String r = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return r;
	}

	private double number(String sql) {
		return Double.parseDouble(text(sql));
	}

	private static Operation operation(int type, Account a, Category c, double sum) {
		return TestRows.operation(type, a, c, sum, Utils.newDayCalendar().getTime(), "");
	}

	private double balance(Account a) {
		return db.loadAll(Account.class).findById(a.getId()).getBalance();
	}

	@Test
	public void upgradeFromVersion4KeepsRowsAndReachesVersion7() throws Exception {
		// The file the app has open, as DataBase finds it
		Cursor list = db.query("PRAGMA database_list");
		list.moveToFirst();
		String path = list.getString(2);
		list.close();
		db.close();

		// A version 4 file with rows, built from the shipped version 1 schema by the steps 2-4
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("database.sqlite");
		OutputStream out = new FileOutputStream(path);
		byte[] buf = new byte[4096];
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
		assertEquals("1", text("SELECT CATEGORY_TYPE_ID FROM CATEGORIES WHERE ID = 8"));
		assertEquals("", text("SELECT CHART_STACK FROM REPORTSAVES WHERE NAME = 'mine'"));
		assertEquals("0", text("SELECT COUNT(*) FROM BUDGETS"));
		assertEquals(140.0, db.loadAll(Account.class).findById(3).getBalance(), 0.001);
		assertEquals("jan", db.loadAll(Operation.class).get(0).getComment());
	}

	@Test
	public void accountIsAddedEditedAndDeleted() {
		Account a = account("Wallet", 10, 0, true);
		assertTrue(a.getId() > 0);
		assertEquals("Wallet", text("SELECT NAME FROM ACCOUNTS WHERE ID = " + a.getId()));

		a.setName("Purse");
		db.update(a);
		assertEquals("Purse", text("SELECT NAME FROM ACCOUNTS WHERE ID = " + a.getId()));
		assertEquals("1", text("SELECT COUNT(*) FROM ACCOUNTS"));

		db.remove(db.loadAllCached(Account.class).findById(a.getId()));
		assertEquals("0", text("SELECT COUNT(*) FROM ACCOUNTS"));
		assertNull(db.loadAllCached(Account.class).findById(a.getId()));
	}

	@Test
	public void categoryIsAddedEditedAndDeleted() {
		Category c = category("Food", 0);
		assertTrue(c.getId() > 0);
		assertNotNull(db.loadAllCached(Category.class).findById(c.getId()));

		c.setName("Meals");
		db.update(c);
		assertEquals("Meals", text("SELECT NAME FROM CATEGORIES WHERE ID = " + c.getId()));

		db.remove(db.loadAllCached(Category.class).findById(c.getId()));
		assertEquals("0", text("SELECT COUNT(*) FROM CATEGORIES"));
	}

	@Test
	public void operationIsAddedEditedAndDeleted() {
		Account a = account("Cash", 0, 0, true);
		Category c = category("Food", 0);
		Operation op = operation(0, a, c, 12.5);
		assertTrue(op.getId() > 0);
		assertEquals(12.5, number("SELECT SUM FROM OPERATIONS WHERE ID = " + op.getId()), 0);

		op.setExchangeRate(20);
		op.setComment("it's lunch");
		db.update(op);
		assertEquals(20, number("SELECT SUM FROM OPERATIONS WHERE ID = " + op.getId()), 0);
		assertEquals("it's lunch", db.loadAll(Operation.class).findById(op.getId()).getComment());

		db.remove(db.loadAllCached(Operation.class).findById(op.getId()));
		assertEquals("0", text("SELECT COUNT(*) FROM OPERATIONS"));
	}

	@Test
	public void budgetIsAddedEditedAndDeleted() {
		Budget b = new Budget();
		b.setName("Month");
		b.setSum(100);
		db.save(b);
		assertTrue(b.getId() > 0);
		assertEquals("Month", text("SELECT NAME FROM BUDGETS WHERE ID = " + b.getId()));

		b.setName("Food month");
		b.setSum(200);
		db.update(b);
		assertEquals(200, number("SELECT SUM FROM BUDGETS WHERE ID = " + b.getId()), 0);

		db.remove(db.loadAllCached(Budget.class).findById(b.getId()));
		assertEquals("0", text("SELECT COUNT(*) FROM BUDGETS"));
	}

	@Test
	public void balanceFollowsOperations() {
		Account a = account("Cash", 100, 0, true);
		Category food = category("Food", 0);
		Category wages = category("Wages", 1);
		Operation spent = operation(0, a, food, 30);
		Operation earned = operation(1, a, wages, 50);
		assertEquals(120, balance(a), 0.001);

		spent.setExchangeRate(10);
		db.update(spent);
		assertEquals(140, balance(a), 0.001);

		db.remove(db.loadAllCached(Operation.class).findById(earned.getId()));
		assertEquals(90, balance(a), 0.001);
	}

	@Test
	public void categoryDeleteIsRefusedWhileOperationsUseIt() {
		Category c = category("Food", 0);
		operation(0, account("Cash", 0, 0, true), c, 5);
		try {
			db.remove(db.loadAllCached(Category.class).findById(c.getId()));
			fail("category in use was deleted");
		} catch (SQLException expected) {
		}
		assertEquals("1", text("SELECT COUNT(*) FROM CATEGORIES"));
	}

	@Test
	public void dayCalendarStartsAtMidnight() {
		Calendar c = Utils.newDayCalendar();
		assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(Utils.parseIsoDate(Utils.formatIsoDate(new Date())), c.getTime());
	}

	@Test
	public void adsFreeOnlyWithTheKeyPackageInstalled() {
		assertFalse(Utils.getAl(RuntimeEnvironment.getApplication()));
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		assertFalse(ActionBarMenuActivity.versionText.endsWith("AdsFree"));

		paid();
		assertTrue(Utils.getAl(RuntimeEnvironment.getApplication()));
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		assertTrue(ActionBarMenuActivity.versionText.endsWith(" AdsFree"));
	}
}
