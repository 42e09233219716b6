package psv.apps.expmanager.reports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import psv.apps.expmanager.R;
import psv.apps.expmanager.TestRows;
import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.utils.Utils;
import unnamed.DataEntity;
import unnamed.ReportAdapter;
import unnamed.ReportEntry;
import unnamed.ReportListFragment;

/**
 * Clean database with a handful of operations in two currencies and two months, and the Reports
 * page of MainActivity (menu position 4) read back as "label sum" lines.
 */
abstract class ReportsTestBase extends TestRows {
	DataBase db;
	Account cash, euro;
	Category food, salary;
	final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void data() {
		ReportListFragment.clearInstance();
		db = db();
		clean();
		cash = account("Cash", 0, 0, false);
		euro = account("Euro", 0, 1, false);
		food = category("Food", "Living", 0);
		salary = category("Salary", "Work", 1);
		// $: expense Food 10 x 2 (Jan) and 5 (Feb), income Salary 100 (Feb); EUR: expense Food 7 (Jan)
		operation(0, cash, food, 10, 2, "2026-01-10");
		operation(0, cash, food, 5, 1, "2026-02-05");
		operation(1, cash, salary, 100, 1, "2026-02-01");
		operation(0, euro, food, 7, 1, "2026-01-15");
		// a transfer Cash -> Euro is never part of a report
		operation(2, cash, euro, 50, 1, "2026-01-20");
	}

	@After
	public void finish() {
		for (ActivityController<?> c : controllers) {
			((Activity) c.get()).finish();
			c.pause().stop().destroy();
		}
		controllers.clear();
		ReportListFragment.clearInstance();
	}

	/** count units on the ISO date, commented "on " + date. */
	static Operation operation(int type, Account account, DataEntity other, double sum, int count, String date) {
		return operation(type, account, other, sum, count, Utils.parseIsoDate(date), "on " + date, null);
	}

	<A extends Activity> A start(Class<A> cls, Intent intent) {
		ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		idle();
		return c.get();
	}

	/** MainActivity opened on the Reports page, with the first report loaded. */
	MainActivity reports() throws Exception {
		MainActivity main = start(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("startTab", 4));
		awaitReport(main, null);
		return main;
	}

	static ListView reportList(Activity a) {
		return (ListView) a.findViewById(R.id.reportlistView);
	}

	static ReportAdapter adapter(Activity a) {
		return (ReportAdapter) ((HeaderViewListAdapter) reportList(a).getAdapter()).getWrappedAdapter();
	}

	/** Rows as "level label sum[/quantity]" lines, e.g. "1 Expense -25". */
	static List<String> rows(Activity a) {
		List<String> result = new ArrayList<String>();
		ReportAdapter ad = adapter(a);
		for (int i = 0; i < ad.getCount(); i++) {
			ReportEntry e = ad.getReportItem(i);
			String line = e.level + " " + e.label;
			if (e.values.containsKey("sum"))
				line += " " + fmt(e.values.get("sum"));
			if (e.values.containsKey("quantity"))
				line += " q" + fmt(e.values.get("quantity"));
			result.add(line);
		}
		return result;
	}

	static String fmt(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	/** Waits until the progress view is gone and, if given, until the rows differ from before. */
	static void awaitReport(final Activity a, final List<String> before) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View progress = a.findViewById(R.id.progress);
				return progress != null && progress.getVisibility() != View.VISIBLE
						&& reportList(a).getAdapter() != null && (before == null || !rows(a).equals(before));
			}
		});
	}

	static AlertDialog dlg() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Feeds the result of a dialog activity back to the page, parcelled as the framework does. */
	static void deliver(FragmentActivity main, Intent request, Activity dialog) {
		shadowOf(main).receiveResult(request, shadowOf(dialog).getResultCode(), parcel(shadowOf(dialog).getResultIntent()));
		idle();
	}

	/** The intent the page started, as the started activity receives it: a parcelled copy. */
	static Intent started(Activity a) {
		return parcel(shadowOf(a).getNextStartedActivity());
	}

	static Intent parcel(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		copy.setExtrasClassLoader(ReportsTestBase.class.getClassLoader());
		return copy;
	}
}
