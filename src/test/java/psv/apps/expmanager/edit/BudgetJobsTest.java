/*
 * Robolectric tests of the budget form, built on the EditFixture helpers. They open the form for
 * adding, editing, copying or a scheduled budget, fill and submit it, and then read the stored
 * budget back by its unique name. Operations saved through OperationJobsTest's form then show how
 * a budget's clear sum and its over-limit notification respond. The number of pager pages tells
 * the modes apart: three when adding, copying or editing a scheduled budget, and two for a plain
 * edit.
 */
package psv.apps.expmanager.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.budgets.AddEditBudgetActivity;
import psv.apps.expmanager.activities.operations.AddEditOperationActivity;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.tables.BudgetDataTable;

/** Jobs 10-12 of issue 5 (budget form) and how operations saved from the form move a budget. */
@RunWith(RobolectricTestRunner.class)
public class BudgetJobsTest extends EditFixture {

	/**
	 * Builds and starts the form, then calls idle() so queued work is done before the caller
	 * inspects it.
	 */
	static AddEditBudgetActivity open(Intent intent) {
		AddEditBudgetActivity a = Robolectric.buildActivity(AddEditBudgetActivity.class, intent).setup().get();
		idle();
		return a;
	}

	/**
	 * An id of -1 opens the form to add a new budget. The copy and scheduled flags select the
	 * other modes.
	 */
	static AddEditBudgetActivity open(int id, boolean copy, boolean scheduled) {
		return open(extras(AddEditBudgetActivity.class, id, copy, scheduled));
	}

	static ViewPager pager(AddEditBudgetActivity a) {
		return (ViewPager) a.findViewById(R.id.pager);
	}

	/**
	 * Saves a budget with a unique name and the given sum, asserts that the form closed, and
	 * returns the name for later lookups.
	 */
	static String addBudget(String sum) {
		AddEditBudgetActivity a = open(-1, false, false);
		String name = unique("bud");
		type(a, R.id.BudgetNameEditText, name);
		type(a, R.id.BudgetAllSumTextBox, sum);
		press(a, R.id.okmenuitem);
		assertTrue(a.isFinishing());
		return name;
	}

	/**
	 * A blank name is refused with the validation toast, and the form stays open. After a 30
	 * expense is saved, the clear sum must drop by exactly 30. When that operation is edited to
	 * 50, the drop is 50 in total, not 80, so the edit replaces the old amount rather than adding
	 * to it.
	 */
	@Test
	public void addBudget_thenOperationsFromTheFormMoveItsClearSum() {
		AddEditBudgetActivity a = open(-1, false, false);
		assertEquals(a.getString(R.string.addbudget), a.getTitle().toString());
		assertEquals(3, pager(a).getAdapter().getCount());
		type(a, R.id.BudgetNameEditText, " ");
		type(a, R.id.BudgetAllSumTextBox, "500");
		press(a, R.id.okmenuitem);
		assertEquals(a.getString(R.string.validDialog), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		String name = addBudget("500");
		Budget budget = budget(name);
		assertEquals(500, budget.getSum(), 0);
		assertEquals(0, budget.getCurrency());
		double clear = budget.getClearSum();

		Account acc = account(100, 0);
		Category exp = category(0);
		String c = unique("bo");
		AddEditOperationActivity form = OperationJobsTest.open(-1, false, false);
		fillOperation(form, acc, exp, "30", "1", c);
		assertEquals(clear - 30, budget(name).getClearSum(), 0.001);

		Operation op = operation(c);
		form = OperationJobsTest.open(op.getId(), false, false);
		type(form, R.id.OperationSumTextBox, "50");
		press(form, R.id.okmenuitem);
		assertEquals(clear - 50, budget(name).getClearSum(), 0.001);
	}

	/**
	 * Two budgets with a limit of -100 both go under it after expenses of 60 and 50, a total of
	 * 110. Only the budget with its box ticked may post a notification. clean() at the start keeps
	 * budgets from other tests out of the count.
	 */
	@Test
	public void exceedingABudget_notifiesOnlyWhenItsBoxIsTicked() {
		clean();
		AddEditBudgetActivity a = open(-1, false, false);
		String ticked = unique("nb");
		type(a, R.id.BudgetNameEditText, ticked);
		type(a, R.id.BudgetAllSumTextBox, "-100");
		((CheckBox) a.findViewById(R.id.NotifyExceededCheckBox)).setChecked(true);
		press(a, R.id.okmenuitem);
		assertTrue(a.isFinishing());
		String unticked = addBudget("-100");

		Account acc = account(500, 0);
		Category exp = category(0);
		for (String sum : new String[] {"60", "50"}) {
			AddEditOperationActivity form = OperationJobsTest.open(-1, false, false);
			fillOperation(form, acc, exp, sum, "1", unique("ne"));
		}
		assertTrue(budget(unticked).getClearSum() < -100);

		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		// The notification is posted under the negated budget id. Its intent opens tab 3.
		Notification n = shadowOf(nm).getNotification(-budget(ticked).getId());
		assertTrue(shadowOf(n).getContentText().toString().contains(ticked));
		assertEquals(3, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("startTab", -1));
	}

	/**
	 * The edit keeps the id and stores the new sum of 700. Opening with showFilter starts on page
	 * 1. Saving a copy leaves two budgets with the same name.
	 */
	@Test
	public void editBudget_editFilter_andCopy() {
		String name = addBudget("500");
		int id = budget(name).getId();

		AddEditBudgetActivity a = open(id, false, false);
		assertEquals(a.getString(R.string.editbudget), a.getTitle().toString());
		assertEquals(2, pager(a).getAdapter().getCount());
		assertEquals(name, text(a, R.id.BudgetNameEditText));
		type(a, R.id.BudgetAllSumTextBox, "700");
		press(a, R.id.okmenuitem);
		assertTrue(a.isFinishing());
		assertEquals(700, budget(name).getSum(), 0);
		assertEquals(id, budget(name).getId());

		a = open(extras(AddEditBudgetActivity.class, id, false, false).putExtra("showFilter", true));
		assertEquals(1, pager(a).getCurrentItem());
		press(a, R.id.okmenuitem);
		assertTrue(a.isFinishing());

		a = open(id, true, false);
		assertEquals(a.getString(R.string.copybudget), a.getTitle().toString());
		assertEquals(3, pager(a).getAdapter().getCount());
		press(a, R.id.okmenuitem);
		int copies = 0;
		for (Budget b : db().loadAll(Budget.class)) {
			if (name.equals(b.getName())) copies++;
		}
		assertEquals(2, copies);
	}

	/**
	 * Until paid() runs, the scheduling box is disabled and the extra layout is hidden. After it,
	 * a budget ticked with period choice 3 and an empty period value is refused and stores
	 * nothing. With a value of 1 it is saved as a scheduled budget with frequency 3. Reopening it
	 * in scheduled mode shows three pages and saves the new sum of 350.
	 */
	@Test
	public void scheduleBudget_lockedWhileUnpaid_thenEditTheScheduledOne() {
		AddEditBudgetActivity a = open(-1, false, false);
		assertFalse(a.findViewById(R.id.enableScedulRepCheckBox).isEnabled());
		assertEquals(View.GONE, a.findViewById(R.id.AdditionalLayout).getVisibility());

		paid();
		a = open(-1, false, false);
		CheckBox enable = (CheckBox) a.findViewById(R.id.enableScedulRepCheckBox);
		assertTrue(enable.isEnabled());
		enable.setChecked(true);
		((Spinner) a.findViewById(R.id.PeriodSpinner)).setSelection(3);
		idle();
		String name = unique("sb");
		type(a, R.id.BudgetNameEditText, name);
		type(a, R.id.BudgetAllSumTextBox, "300");
		// ticked with an empty period: the form stays open and stores nothing
		type(a, R.id.PeriodEditText, "");
		press(a, R.id.okmenuitem);
		assertFalse(a.isFinishing());
		assertNull(budget(name));
		type(a, R.id.PeriodEditText, "1");
		press(a, R.id.okmenuitem);
		assertTrue(a.isFinishing());
		Budget scheduled = null;
		// loadScheduled(true) returns a list that also holds other budgets, so the test picks out
		// its own by name.
		for (Budget b : db().getTable(BudgetDataTable.class).loadScheduled(true)) {
			if (name.equals(b.getName())) scheduled = b;
		}
		assertNotNull(scheduled);
		assertEquals(3, scheduled.getSchedule().getFrequency());

		a = open(scheduled.getId(), false, true);
		assertEquals(3, pager(a).getAdapter().getCount());
		type(a, R.id.BudgetAllSumTextBox, "350");
		press(a, R.id.okmenuitem);
		assertTrue(a.isFinishing());
		for (Budget b : db().getTable(BudgetDataTable.class).loadScheduled(true)) {
			if (name.equals(b.getName())) assertEquals(350, b.getSum(), 0);
		}
	}
}
