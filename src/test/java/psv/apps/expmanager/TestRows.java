package psv.apps.expmanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.Callable;

import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.bisnessobjects.ReportSave;
import psv.apps.expmanager.core.tables.BudgetDataTable;
import psv.apps.expmanager.core.tables.OperationDataTable;
import unnamed.DataEntity;
import unnamed.RecurringSchedule;

/**
 * Rows and steps the tests of all areas share. The database file and the table caches outlive a
 * test; the test bases extend this class, the other tests import its members.
 */
public class TestRows {

	public static DataBase db() {
		return ExpManApp.getInstance().getDataBase();
	}

	/** Empties every table and reloads the table caches. */
	public static void clean() {
		db().clearAllTables();
		reloadCaches();
	}

	public static void reloadCaches() {
		for (Class c : new Class[] {Account.class, CategoryGroup.class, Category.class, Operation.class, Budget.class, ReportSave.class})
			db().loadAll(c);
		db().getTable(OperationDataTable.class).loadScheduled(true);
		db().getTable(BudgetDataTable.class).loadScheduled(true);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Loaders and tasks work on their own threads: idles the main looper until done (30 s at most). */
	public static void waitUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idle();
			if (done.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}

	/** Installs the ads-free key package: the only way to the paid paths. */
	public static void paid() {
		PackageInfo pi = new PackageInfo();
		pi.packageName = "psv.apps.expmanadsfree";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
	}

	/** inTotal: counted in its currency's total. */
	public static Account account(String name, double balance, int currency, boolean inTotal) {
		Account a = new Account();
		a.setName(name);
		a.setInitialBalance(balance);
		a.setCurrencyId(currency);
		a.setIncludedInTotal(inTotal);
		db().save(a);
		return a;
	}

	/** A category of the type (0 expense, 1 income) in a new group of its own. */
	public static Category category(String name, String group, int type) {
		CategoryGroup g = new CategoryGroup();
		g.setName(group);
		db().save(g);
		Category c = new Category();
		c.setName(name);
		c.setGroupId(g.getId());
		c.setCategoryType(type);
		db().save(c);
		return c;
	}

	public static Category category(String name, int type) {
		return category(name, name + " group", type);
	}

	/**
	 * Type 0: expense from the account to the other (a category); 1: income from the other to the
	 * account; 2: transfer from the account to the other. In the account's currency (total -1);
	 * with a repeat, a scheduled one.
	 */
	public static Operation operation(int type, Account account, DataEntity other, double sum, int count, Date date, String comment, RecurringSchedule repeat) {
		Operation op = new Operation();
		op.setOpType(type);
		op.setSourceId(type == 1 ? other.getId() : account.getId());
		op.setTargetId(type == 1 ? account.getId() : other.getId());
		op.setSum(sum);
		op.setAmount(count);
		op.setTotal(-1);
		op.setDate(date);
		op.setComment(comment);
		if (repeat != null) {
			op.setScheduled(true);
			op.setRepeat(repeat);
		}
		db().save(op);
		return op;
	}

	public static Operation operation(int type, Account account, DataEntity other, double sum, Date date, String comment) {
		return operation(type, account, other, sum, 1, date, comment, null);
	}
}
