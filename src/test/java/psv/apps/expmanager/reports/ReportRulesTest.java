/*
 * Checks the rules beneath the Reports page: grouping keeps equal labels apart, ReportLoader sums
 * under each ReportFilter condition, the filter form turns a period into dates, and recurring
 * schedules feed the planned sums. The query helper runs ReportLoader directly, grouped by
 * currency only, and turns each Report into a sorted text line so a filter's effect reads as a
 * short list. All data comes from ReportsTestBase's setup, extended by the test with extra
 * operations.
 */
package psv.apps.expmanager.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.activities.reports.filter.FilterDialogActivity;
import psv.apps.expmanager.core.bisnessobjects.Report;
import psv.apps.expmanager.core.utils.Utils;
import unnamed.RecurringSchedule;
import unnamed.ReportFilter;
import unnamed.ReportLoader;
import unnamed.SelectableItem;

/** The rules a report rests on: equal labels, sums, plan sums, filter conditions and the filter form. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest extends ReportsTestBase {

	@Test
	public void equalLabelsOfDifferentGroupsStaySeparate() throws Exception {
		// Adds a second Food category in another group with a 3 expense; the table then lists two
		// Food rows under Expense, so Expense is -28 and the $ total is 100 - 28 = 72.
		operation(0, cash, category("Food", "Other", 0), 3, 1, "2026-02-07");
		MainActivity main = reports();
		assertEquals(Arrays.asList("0 $ 72", "1 Expense -28", "2 Food -25", "2 Food -3", "1 Income 100",
				"2 Salary 100"), rows(main).subList(0, 6));
		// no reports: no groups
		assertTrue(Utils.groupReports(new ArrayList<Report>(), "Category").isEmpty());
	}

	/**
	 * Two dimensions, currency selected and operation type not, so ReportLoader groups by currency
	 * alone.
	 */
	static ArrayList<SelectableItem> currencyOnly() {
		return new ArrayList<SelectableItem>(Arrays.asList(new SelectableItem(true, "c", "Currensy", 1),
				new SelectableItem(false, "t", "Optype", 2)));
	}

	/**
	 * The sum field is always requested and quantity only on demand. Lines are sorted so the
	 * assertions do not depend on query order, and currency 0 is the cash account's, 1 the euro
	 * account's.
	 */
	static List<String> query(ReportFilter filter, boolean quantity) {
		HashMap<String, Boolean> fields = new HashMap<String, Boolean>();
		fields.put("sum", true);
		fields.put("quantity", quantity);
		List<String> result = new ArrayList<String>();
		for (Report r : new ReportLoader(RuntimeEnvironment.getApplication(), currencyOnly(), fields, filter).queryReports())
			result.add(r.getCurrensy() + ": " + fmt(r.getSum()) + " plan " + fmt(r.getPlanSum())
					+ (quantity ? " q" + fmt(r.getQuantity()) + " plan q" + fmt(r.getPlanQuantity()) : ""));
		Collections.sort(result);
		return result;
	}

	/**
	 * A ReportFilter with the given values appended under one key; the other keys stay empty.
	 */
	static ReportFilter filter(String key, String... values) {
		ReportFilter f = new ReportFilter();
		f.getFilterValues(key).addAll(Arrays.asList(values));
		return f;
	}

	@Test
	public void filterConditionsNarrowTheSums() throws Exception {
		// Unfiltered: $ is 100 income - 25 expense = 75 and € is -7; the transfer adds nothing.
		assertEquals(Arrays.asList("0: 75 plan 0", "1: -7 plan 0"), query(new ReportFilter(), false));
		// Each single condition narrows the sums: the Euro account keeps only €, currency 0 keeps
		// only $, op type 1 and group Work keep only the salary of 100.
		assertEquals(Arrays.asList("1: -7 plan 0"), query(filter("Account", "Euro"), false));
		assertEquals(Arrays.asList("0: 75 plan 0"), query(filter("Currensies", "0"), false));
		assertEquals(Arrays.asList("0: 100 plan 0"), query(filter("OpType", "1"), false));
		assertEquals(Arrays.asList("0: 100 plan 0"), query(filter("CGroups", "Work"), false));
		// names with an apostrophe are stored and matched as &#039
		operation(0, euro, category("Mom's", "Family", 0), 4, 1, "2026-01-03");
		assertEquals(Arrays.asList("1: -4 plan 0"), query(filter("Categories", "Mom's"), false));
		// own dates: both bounds included
		ReportFilter dates = new ReportFilter();
		// setFiltered(true) makes the loader use the two Dates values; the range holds the salary
		// on its first bound and the 5 expense on its last, so 100 - 5 = 95.
		dates.setFiltered(true);
		dates.getFilterValues("Dates").set(0, "2026-02-01");
		dates.getFilterValues("Dates").set(1, "2026-02-05");
		assertEquals(Arrays.asList("0: 95 plan 0"), query(dates, false));
		// a period: the current month, whose bounds are written back into Dates
		operation(0, cash, food, 8, 1, Utils.formatIsoDate(new Date()));
		ReportFilter month = filter("Periods");
		month.getFilterValues("Periods").set(0, RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.piriodlist)[3]);
		assertEquals(Arrays.asList("0: -8 plan 0"), query(month, false));
		// The period's first bound is written back into Dates as the first day of the current
		// month in ISO form.
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		assertEquals(Utils.formatIsoDate(first.getTime()), month.getFilterValues("Dates").get(0));
	}

	@Test
	public void filterFormPeriodAndOwnDates() throws Exception {
		MainActivity main = reports();
		// The form is started from the intent the page recorded when the filters menu item was
		// clicked.
		shadowOf(main).clickMenuItem(R.string.filters);
		FilterDialogActivity dialog = start(FilterDialogActivity.class, started(main));
		dialog.findViewById(R.id.SelPeriodBut).performClick();
		AlertDialog periods = dlg();
		// Picking position 3 of the period list and confirming puts the first day of the current
		// month, in display format, into the start box.
		periods.getListView().performItemClick(null, 3, 3);
		periods.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		assertEquals(Utils.formatDate(first.getTime()), text(dialog, R.id.StartDateTextBox));
		// own dates replace the period
		((CheckBox) dialog.findViewById(R.id.SelDateCheckBox)).setChecked(true);
		// Checking own dates disables the period button, and the picked start date then appears in
		// the box.
		assertFalse(dialog.findViewById(R.id.SelPeriodBut).isEnabled());
		pickDate(dialog, R.id.StartDateTextBox, 2026, 1, 1);
		assertEquals(Utils.formatDateParts(2026, 1, 1), text(dialog, R.id.StartDateTextBox));
	}

	static void pickDate(Activity a, int box, int year, int month, int day) {
		// Clicking the box opens a DatePickerDialog; updateDate and the positive button deliver
		// the date to the form's listener, and the idle lets it run.
		a.findViewById(box).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** A monthly expense with two occurrences, reported as planned. */
	void scheduled(double sum) {
		// Finish mode 1, limit 2 and the report-future flag give the two planned occurrences the
		// comment above describes; the schedule starts later than every base operation.
		RecurringSchedule repeat = new RecurringSchedule();
		repeat.setFrequency(3);
		repeat.setInterval(1);
		repeat.setFinishMode(1);
		repeat.setLimit(2);
		repeat.setReportFuture(true);
		repeat.setFinishDate(Utils.parseIsoDate("2027-12-31"));
		repeat.setTime("10:00");
		operation(0, cash, food, sum, 1, Utils.parseIsoDate("2027-03-01"), "", repeat);
	}

	@Test
	public void plannedSumsCountOnlyWhenPaid() throws Exception {
		// two identical schedules: their occurrences are equal rows and must all count
		scheduled(10);
		scheduled(10);
		// Unpaid, the planned sum and planned quantity stay 0, while the quantity counts 2 + 1 + 1
		// = 4 from the base operations.
		assertEquals("0: 75 plan 0 q4 plan q0", query(new ReportFilter(), true).get(0));
		paid();
		// Paid, the plan is 2 schedules × 2 occurrences × 10 = -40 and the planned quantity 4.
		assertEquals("0: 75 plan -40 q4 plan q4", query(new ReportFilter(), true).get(0));
	}
}
