package psv.apps.expmanager.lists;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Date;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.activities.main.menu.MainMenuFragment;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.R;
import unnamed.RecurringSchedule;

/** Shared set-up for the list-page tests: a clean database, the started activity, menu clicks. */
abstract class ListsTestBase {
	ActivityController<? extends FragmentActivity> controller;
	FragmentActivity activity;
	DataBase db;

	@Before
	public void cleanDatabase() {
		db = ExpManApp.getInstance().getDataBase();
		db.clearAllTables();
		db.loadAll(Account.class);
		db.loadAll(Operation.class);
		db.loadAll(Budget.class);
	}

	@After
	public void finishActivity() {
		if (controller != null) {
			activity.finish();
			controller.pause().stop().destroy();
		}
	}

	<A extends FragmentActivity> A start(Class<A> cls) {
		controller = Robolectric.buildActivity(cls).setup();
		activity = controller.get();
		idle();
		return cls.cast(activity);
	}

	/** Starts MainActivity and taps the main menu row at the position (1 operations, 2 accounts, 3 budgets). */
	MainActivity openPage(int position) {
		MainActivity main = start(MainActivity.class);
		ListView menu = ((MainMenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_menu)).getListView();
		menu.performItemClick(null, position, position);
		idle();
		return main;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void paid() {
		PackageInfo pi = new PackageInfo();
		pi.packageName = "psv.apps.expmanadsfree";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Loaders and the operation filter work on their own threads: idles the main looper until the list shows count rows. */
	static void waitRows(ListView list, int count) throws Exception {
		for (int i = 0; i < 300; i++) {
			idle();
			if (list.getAdapter() != null && list.getAdapter().getCount() == count)
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	void clickOption(int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	/** Chooses a context-menu item on the list row at the position, as the framework hands it on. */
	void clickContext(final ListView list, final int position, int id) {
		MenuItem item = new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, list.getAdapter().getItemId(position));
			}
		};
		activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
		idle();
	}

	Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	int count(String sql) {
		android.database.Cursor c = db.query(sql);
		int n = c.getCount();
		c.close();
		return n;
	}

	Account account(String name, double balance, int currency, boolean inTotal) {
		Account a = new Account();
		a.setName(name);
		a.setInitialBalance(balance);
		a.setSortOrder(currency);
		a.setArchived(inTotal);
		db.save(a);
		return a;
	}

	Category category(String name) {
		CategoryGroup group = new CategoryGroup();
		group.setName(name + " group");
		db.save(group);
		Category c = new Category();
		c.setName(name);
		c.setParentId(group.getId());
		db.save(c);
		return c;
	}

	/** Type 0: expense from the account to the category; 1: income from the category to the account. */
	Operation operation(int type, Account account, Category category, double sum, Date date, String comment, boolean scheduled) {
		Operation op = new Operation();
		op.setOpType(type);
		op.setSourceId(type == 0 ? account.getId() : category.getId());
		op.setTargetId(type == 0 ? category.getId() : account.getId());
		op.setExchangeRate(sum);
		op.setAmount(1);
		op.setTotal(-1);
		op.setDate(date);
		op.setComment(comment);
		if (scheduled) {
			op.setScheduled(true);
			op.setRepeat(new RecurringSchedule());
		}
		db.save(op);
		return op;
	}

	Budget budget(String name, double limit, boolean scheduled) {
		Budget b = new Budget();
		b.setName(name);
		b.setSum(limit);
		if (scheduled) {
			b.setEnabled(true);
			b.setSchedule(new RecurringSchedule());
		}
		db.save(b);
		return b;
	}
}
