package psv.apps.expmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.CurrencyUnit;

/**
 * The start (issue 2): a first start copies the shipped database, migrates it to version 7, and
 * MainActivity shows the menu and the Home totals and pies of the operations in it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private static List<String> columns(DataBase db, String table) {
		List<String> names = new ArrayList<String>();
		Cursor c = db.query("PRAGMA table_info(" + table + ")");
		while (c.moveToNext())
			names.add(c.getString(1));
		c.close();
		return names;
	}

	@Test
	public void firstStartInstallsDatabaseAndShowsMenuAndHomeTotals() throws Exception {
		// A fresh install: the database file is gone, then the start copies and migrates it
		ExpManApp app = (ExpManApp) RuntimeEnvironment.getApplication();
		DataBase db = app.getDataBase();
		Cursor list = db.query("PRAGMA database_list");
		list.moveToFirst();
		File file = new File(list.getString(2));
		list.close();
		db.close();
		assertTrue(file.delete());
		db.ensureDatabase();
		app.onCreate();
		assertTrue(file.exists());
		// the tables' caches follow the new file, as after a restore
		TestRows.reloadCaches();

		Cursor version = db.query("PRAGMA user_version");
		version.moveToFirst();
		assertEquals(7, version.getInt(0));
		version.close();
		assertTrue(columns(db, "ACCOUNTS").containsAll(Arrays.asList("ISDEFAULT", "ISTOTALINCLUDE")));
		assertTrue(columns(db, "CATEGORIES").containsAll(Arrays.asList("ISDEFAULT", "CATEGORY_TYPE_ID")));
		assertEquals("ISSCHEDULED", columns(db, "OPERATIONS").get(9));
		assertTrue(columns(db, "REPORTSAVES").containsAll(Arrays.asList("REPORT_TYPE", "CHART_STACK")));
		assertEquals(13, columns(db, "TASKS").size());
		assertTrue(columns(db, "BUDGETS").contains("NOTIFYEXCEED"));

		// Today: 25 spent and 100 earned on one account
		Account cash = TestRows.account("Cash", 0, 0, true);
		Category food = TestRows.category("Food", "Daily", 0);
		TestRows.operation(0, cash, food, 25, Utils.newDayCalendar().getTime(), "");
		TestRows.operation(1, cash, food, 100, Utils.newDayCalendar().getTime(), "");
		// and 7 in a second currency
		TestRows.operation(0, TestRows.account("Euro", 0, 1, true), food, 7, Utils.newDayCalendar().getTime(), "");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestRows.idle();

		ListView menu = (ListView) main.findViewById(R.id.main_menu);
		assertEquals(5, menu.getAdapter().getCount());
		assertEquals("Home", main.getTitle().toString());
		String expense = ((TextView) main.findViewById(R.id.TodayExpenseField)).getText().toString();
		String income = ((TextView) main.findViewById(R.id.MonthIncomeField)).getText().toString();
		String total = ((TextView) main.findViewById(R.id.WeekTotalField)).getText().toString();
		assertTrue(expense, expense.startsWith(Utils.formatAmount(25.0)));
		assertTrue(income, income.startsWith(Utils.formatAmount(100.0)));
		assertTrue(total, total.startsWith(Utils.formatAmount(75.0)));
		// a pie per currency, each under its currency's name
		ViewGroup pies = (ViewGroup) main.findViewById(R.id.today_pie_container);
		assertEquals(2, pies.getChildCount());
		assertEquals(CurrencyUnit.lookupName(1), ((TextView) ((ViewGroup) pies.getChildAt(1)).getChildAt(1)).getText().toString());
	}
}
