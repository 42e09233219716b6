/*
 * Runs each report task end to end through MainActivity's Reports page: the default table, the pie
 * chart while unpaid and paid, the dimension, column and filter dialogs, and saving, applying and
 * managing report saves. Dialog activities are started from the intent the page recorded, their
 * result is fed back with deliver, and awaitReport waits until the rows differ from DEFAULT_ROWS
 * before the assertions read them. Saves are checked through the UI, through ReportSave objects
 * loaded from the database, and through raw REPORTSAVES queries.
 */
package psv.apps.expmanager.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.activities.reports.dimentions.EditDimentionsDialogActivity;
import psv.apps.expmanager.activities.reports.fields.EditFieldsDialogActivity;
import psv.apps.expmanager.activities.reports.filter.FilterDialogActivity;
import psv.apps.expmanager.activities.reports.saves.ReportSaveList;
import psv.apps.expmanager.core.bisnessobjects.ReportSave;
import psv.apps.expmanager.core.tables.ReportSaveDataTable;
import psv.lib.piechart.PieCharLayout;
import psv.lib.piechart.PieSector;
import unnamed.PieSlice;

/** The report jobs of issue 7, each through the Reports page of MainActivity and the activities it starts. */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobsTest extends ReportsTestBase {

	/**
	 * Base data grouped by currency, type and category: $ is 100 - 25 = 75, € is -7, and no
	 * transfer row. It also serves as the before state that awaitReport waits to change from.
	 */
	static final List<String> DEFAULT_ROWS = Arrays.asList("0 $ 75", "1 Expense -25", "2 Food -25",
			"1 Income 100", "2 Salary 100", "0 € -7", "1 Expense -7", "2 Food -7");

	@Test
	public void reportTableSumsPerCurrencyTypeAndCategory() throws Exception {
		MainActivity main = reports();
		assertEquals(DEFAULT_ROWS, rows(main));
		// the bars are scaled to the largest sum of the row's currency: drawing child rows works
		ListView list = reportList(main);
		for (int i = 0; i < adapter(main).getCount(); i++)
			adapter(main).getView(i, null, list);
		// By default only the sum column is shown, so the quantity header is gone.
		assertEquals(View.VISIBLE, main.findViewById(R.id.repSumHeader).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.repQuantityHeader).getVisibility());
	}

	/**
	 * Clicking the pie radio switches the page to the chart container; the layout is returned for
	 * reading and tapping slices.
	 */
	PieCharLayout pie(MainActivity main) {
		((RadioButton) main.findViewById(R.id.pieChartRadio)).performClick();
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.pieChartContainer).getVisibility());
		return (PieCharLayout) main.findViewById(R.id.pieChartLayout);
	}

	/**
	 * Slice values are positive magnitudes, so the expense reads 25, not -25.
	 */
	static List<String> slices(PieCharLayout pie) {
		List<String> result = new ArrayList<String>();
		for (PieSlice s : pie.getPieData())
			result.add(s.label + " " + fmt(s.value));
		return result;
	}

	/** Taps a slice the way a sector reports it after sliding out. */
	static void tap(MainActivity main, PieCharLayout pie, String label) {
		// Iterates over a copy because a tap can rebuild the slice list while the loop is running.
		for (PieSlice s : new ArrayList<PieSlice>(pie.getPieData()))
			if (s.label.equals(label)) {
				PieSector sector = new PieSector(main);
				sector.configure(false, s, 20, -1, 0);
				// Calls the layout's sector listener directly, as a sector does once it has slid
				// out, so no touch gesture is needed.
				PieCharLayout.getTouchSectorListener(pie).onSectorTouched(sector);
				idle();
				return;
			}
		// Reached only when no slice has the label, so a renamed slice fails loudly.
		throw new AssertionError("no slice " + label);
	}

	@Test
	public void pieChartShowsPreviewWhileUnpaid() throws Exception {
		MainActivity main = reports();
		PieCharLayout pie = pie(main);
		// Unpaid, the chart shows five preview slices plus the reqadsfree notice, and tapping one
		// does not drill down.
		assertEquals(5, pie.getPieData().size());
		assertTrue(text(main, R.id.pathTextView).contains(main.getString(R.string.reqadsfree)));
		tap(main, pie, "Preview 2");
		assertEquals(5, pie.getPieData().size());
		assertTrue(text(main, R.id.pathTextView).contains(main.getString(R.string.reqadsfree)));
	}

	@Test
	public void pieChartDrillsDownAndBackWhenPaid() throws Exception {
		paid();
		MainActivity main = reports();
		PieCharLayout pie = pie(main);
		// Paid, the root shows the $ types; the total 75 equals income 100 minus expense 25.
		assertEquals(Arrays.asList("Income 100", "Expense 25"), slices(pie));
		assertEquals("Path: $", text(main, R.id.pathTextView));
		assertTrue(text(main, R.id.totalTextView).endsWith(": 75"));
		tap(main, pie, "Expense");
		assertEquals("Path: $ / Expense", text(main, R.id.pathTextView));
		assertEquals(Arrays.asList("Food 25"), slices(pie));
		// the categories are the last level: no deeper step
		tap(main, pie, "Food");
		// The category level has no child, so tapping Food leaves the path unchanged.
		assertEquals("Path: $ / Expense", text(main, R.id.pathTextView));
		main.findViewById(R.id.backButton).performClick();
		idle();
		assertEquals("Path: $", text(main, R.id.pathTextView));
		// at the root, back offers the currencies
		main.findViewById(R.id.backButton).performClick();
		idle();
		// Back at the root opens a currency picker; position 1 switches to €, whose only slice is
		// Expense 7.
		AlertDialog picker = dlg();
		picker.getListView().performItemClick(null, 1, 1);
		idle();
		assertEquals("Path: €", text(main, R.id.pathTextView));
		assertEquals(Arrays.asList("Expense 7"), slices(pie));
	}

	@Test
	public void dimensionsChooseTheGroupingLevels() throws Exception {
		MainActivity main = reports();
		shadowOf(main).clickMenuItem(R.string.dimentions);
		Intent request = started(main);
		assertEquals(EditDimentionsDialogActivity.class.getName(), request.getComponent().getClassName());
		EditDimentionsDialogActivity dialog = start(EditDimentionsDialogActivity.class, request);
		ListView list = (ListView) dialog.findViewById(android.R.id.list);
		// rows without the fixed currency level: Optype, Cgroup, Category, Month, Account
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 2);
		list.performItemClick(null, 3, 3);
		shadowOf(dialog).clickMenuItem(R.id.okmenuitem);
		deliver(main, request, dialog);
		awaitReport(main, DEFAULT_ROWS);
		// By month: the first month is -20 from two 10 expenses, the second is 100 - 5 = 95.
		assertEquals(Arrays.asList("0 $ 75", "1 2026 January -20", "1 2026 February 95", "0 € -7",
				"1 2026 January -7"), rows(main));
	}

	@Test
	public void columnsAddTheQuantity() throws Exception {
		MainActivity main = reports();
		shadowOf(main).clickMenuItem(R.string.columns);
		Intent request = started(main);
		EditFieldsDialogActivity dialog = start(EditFieldsDialogActivity.class, request);
		ListView list = (ListView) dialog.findViewById(android.R.id.list);
		int quantityRow = -1;
		// Records where the quantity row sits instead of assuming the adapter's order.
		for (int i = 0; i < list.getCount(); i++) {
			String key = list.getAdapter().getItem(i).toString();
			View row = list.getAdapter().getView(i, null, list);
			String label = ((TextView) row.findViewById(R.id.FieldNameField)).getText().toString();
			// each row is labelled by its own key
			assertEquals(key.equals("sum") ? "Sum" : "Quantity", label);
			if (key.equals("quantity"))
				quantityRow = i;
		}
		// Clicking the row adds quantity to the columns.
		list.performItemClick(null, quantityRow, quantityRow);
		shadowOf(dialog).clickMenuItem(R.id.okmenuitem);
		deliver(main, request, dialog);
		awaitReport(main, DEFAULT_ROWS);
		// The $ quantity is 2 + 1 + 1 = 4 and Food's is 2 + 1 = 3.
		assertEquals("0 $ 75 q4", rows(main).get(0));
		assertEquals("2 Food -25 q3", rows(main).get(2));
		assertEquals(View.VISIBLE, main.findViewById(R.id.repQuantityHeader).getVisibility());
	}

	@Test
	public void filterNarrowsTheReportAndCleans() throws Exception {
		MainActivity main = reports();
		shadowOf(main).clickMenuItem(R.string.filters);
		Intent request = started(main);
		FilterDialogActivity dialog = start(FilterDialogActivity.class, request);
		// a report filter has no sum and comment boxes
		assertEquals(View.GONE, dialog.findViewById(R.id.sumAndCommentContainer).getVisibility());
		dialog.findViewById(R.id.SelOptypeBut).performClick();
		AlertDialog types = dlg();
		types.getListView().performItemClick(null, 1, 1);
		types.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(((Button) dialog.findViewById(R.id.SelOptypeBut)).getText().toString().contains("Income"));
		shadowOf(dialog).clickMenuItem(R.string.save);
		assertTrue(dialog.isFinishing());
		deliver(main, request, dialog);
		awaitReport(main, DEFAULT_ROWS);
		// Only the income branch is left after the filter, with its sum of 100.
		assertEquals(Arrays.asList("0 $ 100", "1 Income 100", "2 Salary 100"), rows(main));

		// clean: the filter form goes back to "all"
		shadowOf(main).clickMenuItem(R.string.filters);
		FilterDialogActivity again = start(FilterDialogActivity.class, started(main));
		// Reopened, the form still shows Income, so the page passed the current filter in; clean
		// resets the button to all.
		assertTrue(((Button) again.findViewById(R.id.SelOptypeBut)).getText().toString().contains("Income"));
		shadowOf(again).clickMenuItem(R.string.clean);
		assertTrue(((Button) again.findViewById(R.id.SelOptypeBut)).getText().toString().endsWith(again.getString(R.string.all)));
	}

	/** Save menu: with saves present, choose "Create new" first; then type the name and press Save. */
	static void saveAs(MainActivity main, String name) {
		// With saves present, the dialog first offers a list whose position 1 creates a new save;
		// with none it asks for the name at once.
		shadowOf(main).clickMenuItem(R.string.save);
		idle();
		AlertDialog d = dlg();
		if (d.getListView() != null) {
			d.getListView().performItemClick(null, 1, 1);
			idle();
			d = dlg();
		}
		nameBox(d).setText(name);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static TextView nameBox(AlertDialog d) {
		// The name box is the second child of the dialog's LinearLayout, so the lookup depends on
		// that child order.
		return (TextView) ((LinearLayout) shadowOf(d).getView()).getChildAt(1);
	}

	int saves() {
		return db.loadAll(ReportSave.class).size();
	}

	/**
	 * Returns null when no save has the name, so callers fail on a missing save.
	 */
	ReportSave save(String name) {
		for (ReportSave s : db.loadAll(ReportSave.class))
			if (s.getName().equals(name))
				return s;
		return null;
	}

	@Test
	public void saveReportChecksTheNameAndOverwrites() throws Exception {
		MainActivity main = reports();
		// A blank name shows validDialog and stores nothing; the first real save becomes the
		// default.
		saveAs(main, "   ");
		assertEquals(main.getString(R.string.validDialog), ShadowToast.getTextOfLatestToast());
		assertEquals(0, saves());
		saveAs(main, "Monthly");
		assertEquals(main.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, save("Monthly").getDefaultFlag());
		// Saving an existing name shows nameexist and does not add a row.
		saveAs(main, "Monthly");
		assertEquals(main.getString(R.string.nameexist), ShadowToast.getTextOfLatestToast());
		assertEquals(1, saves());
		// "Rewrite" stores the current chart type into the same save and keeps it default
		((RadioButton) main.findViewById(R.id.pieChartRadio)).performClick();
		shadowOf(main).clickMenuItem(R.string.save);
		// Position 0 is Rewrite; after the pie click the save holds chart type 1 and stays
		// default.
		dlg().getListView().performItemClick(null, 0, 0);
		idle();
		assertEquals(1, saves());
		assertEquals(1, save("Monthly").getChartType());
		assertEquals(1, save("Monthly").getDefaultFlag());
	}

	@Test
	public void savedReportAppliesFromSpinnerAndAtStart() throws Exception {
		MainActivity main = reports();
		// Two saves exist afterwards: Plain without a filter and Incomes with the income filter,
		// whose rows are kept for later comparison.
		saveAs(main, "Plain");
		// a second save with the income filter
		shadowOf(main).clickMenuItem(R.string.filters);
		Intent request = started(main);
		FilterDialogActivity dialog = start(FilterDialogActivity.class, request);
		dialog.findViewById(R.id.SelOptypeBut).performClick();
		dlg().getListView().performItemClick(null, 1, 1);
		shadowOf(dialog).clickMenuItem(R.string.save);
		deliver(main, request, dialog);
		awaitReport(main, DEFAULT_ROWS);
		saveAs(main, "Incomes");
		assertEquals(2, saves());
		List<String> incomes = rows(main);

		// choosing "Plain" in the spinner after a touch applies it
		Spinner spinner = (Spinner) main.findViewById(R.id.ReportSaveSpinner);
		// The spinner applies a choice only after a touch, so a down event is sent first. Plain's
		// position is found by name, and idleFor runs the delayed selection handling.
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		spinner.setSelection(((ReportSave) spinner.getItemAtPosition(0)).getName().equals("Plain") ? 0 : 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		awaitReport(main, incomes);
		assertEquals(DEFAULT_ROWS, rows(main));

		// the default save applies when the page starts again
		db.getTable(ReportSaveDataTable.class).setDefaultSave(save("Incomes").getId());
		db.loadAll(ReportSave.class);
		finish();
		assertEquals(incomes, rows(reports()));
	}

	@Test
	public void manageSavesSetsDefaultRenamesAndDeletes() throws Exception {
		MainActivity main = reports();
		saveAs(main, "One");
		saveAs(main, "Two");
		main.findViewById(R.id.ReportSaveListButton).performClick();
		Intent open = started(main);
		assertEquals(ReportSaveList.class.getName(), open.getComponent().getClassName());
		ReportSaveList list = start(ReportSaveList.class, open);
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		assertEquals(2, lv.getCount());
		// The list order is not assumed, so Two's position is found by name.
		int two = ((ReportSave) lv.getItemAtPosition(0)).getName().equals("Two") ? 0 : 1;

		// default: check the radio of "Two"
		View row = lv.getAdapter().getView(two, null, lv);
		((RadioButton) row.findViewById(R.id.IsRepSaveDefCheckBox)).setChecked(true);
		// Checking Two's radio leaves exactly one default save, and it is Two.
		assertEquals(1, count("SELECT ID FROM REPORTSAVES WHERE ISDEFAULT = 1 AND NAME = 'Two'"));
		assertEquals(1, count("SELECT ID FROM REPORTSAVES WHERE ISDEFAULT = 1"));

		// rename: the box starts with the save's name
		contextItem(list, two, R.id.ReportSaveEditMenuItem);
		AlertDialog rename = dlg();
		assertEquals("Two", nameBox(rename).getText().toString());
		nameBox(rename).setText("Three");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, count("SELECT ID FROM REPORTSAVES WHERE NAME = 'Three'"));

		// delete, after the confirmation
		contextItem(list, two, R.id.ReportSaveDeleteMenuItem);
		dlg().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, count("SELECT ID FROM REPORTSAVES WHERE NAME = 'Three'"));
		assertEquals(1, saves());
	}

	/**
	 * Runs the raw query and returns its row count, closing the cursor before returning.
	 */
	int count(String sql) {
		Cursor c = db.query(sql);
		int n = c.getCount();
		c.close();
		return n;
	}

	static void contextItem(final ReportSaveList list, final int position, int id) {
		// A menu item whose menu info carries the list position, as a long press on that row would
		// supply to onContextItemSelected.
		MenuItem item = new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
		list.onContextItemSelected(item);
		idle();
	}
}
