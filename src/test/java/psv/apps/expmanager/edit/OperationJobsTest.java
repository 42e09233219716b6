/*
 * Drives the operation add/edit form under Robolectric the way the lists and the home screen open
 * it, then checks stored rows, balances, titles, page counts and toasts. Before each test,
 * defaultRows stores a default account plus one expense and one income category, so the form has
 * rows to preselect. open() builds the form from extras. chooseType() sends a touch before
 * changing the type, because the form treats a type picked without a touch differently. Balance
 * checks follow each Save: an expense takes sum × count from its account, a transfer moves the sum
 * between accounts, and a scheduled operation leaves balances as they were.
 */
package psv.apps.expmanager.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.accounts.AddEditAccountDialog;
import psv.apps.expmanager.activities.categories.AddCategoryDialog;
import psv.apps.expmanager.activities.operations.AddEditOperationActivity;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.utils.Utils;

/** Jobs 1-8 and 13 of issue 5: the operation form as the lists and the home screen open it. */
@RunWith(RobolectricTestRunner.class)
public class OperationJobsTest extends EditFixture {

	/** What a used app has: a default account and categories of both types (the form preselects them). */
	@Before
	public void defaultRows() {
		// Saved directly with db().save instead of through the helpers, so that setDefault(true)
		// can be applied first.
		Account active = new Account();
		active.setName(unique("default"));
		active.setDefault(true);
		db().save(active);
		category(0);
		category(1);
	}

	/**
	 * An id of -1 opens a blank form. setup() runs the activity through creation and resume, and
	 * idle() then flushes the spinners' initial selection work.
	 */
	static AddEditOperationActivity open(int id, boolean copy, boolean scheduled) {
		AddEditOperationActivity a = Robolectric.buildActivity(AddEditOperationActivity.class,
				extras(AddEditOperationActivity.class, id, copy, scheduled)).setup().get();
		idle();
		return a;
	}

	/** The user touches the type spinner and picks a type (0 expense, 1 income, 2 transfer). */
	static void chooseType(Activity a, int type) {
		// The ACTION_DOWN at (1,1) marks the following setSelection as a user pick. The no-touch
		// test shows that without it the source and destination sides keep their lists.
		Spinner s = (Spinner) a.findViewById(R.id.OperationTypeSpinner);
		long t = SystemClock.uptimeMillis();
		s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		s.setSelection(type);
		idle();
	}

	/**
	 * The ViewPager's page count is 2 for a new, copied or scheduled form and 1 when editing a
	 * stored operation, as the tests below assert.
	 */
	static int pages(Activity a) {
		return ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount();
	}

	/**
	 * Uses a count of "1". Asserting isFinishing makes a rejected save fail here instead of
	 * returning null later.
	 */
	static Operation addExpense(Account source, Category target, String sum, String comment) {
		AddEditOperationActivity a = open(-1, false, false);
		fillOperation(a, source, target, sum, "1", comment);
		assertTrue(a.isFinishing());
		return operation(comment);
	}

	@Test
	public void addExpenseIncomeAndTransfer_savesRowsAndMovesBalances() {
		// Both accounts use currency 0, so the transfer below asks for no exchange rate.
		Account a = account(100, 0), b = account(0, 0);
		Category exp = category(0), inc = category(1);

		AddEditOperationActivity form = open(-1, false, false);
		assertEquals(form.getString(R.string.addoperation), form.getTitle().toString());
		assertEquals(2, pages(form));
		// An expense of 25 × 2 = 50 taken from 100 leaves the 50 checked below.
		fillOperation(form, a, exp, "25", "2", unique("e"));
		assertEquals(form.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		assertEquals(50, balance(a), 0.001);

		form = open(-1, false, false);
		// For income the category is the source and the account is the target: 50 + 10 = 60.
		chooseType(form, 1);
		String c = unique("i");
		fillOperation(form, inc, a, "10", "1", c);
		Operation income = operation(c);
		assertEquals(1, income.getOpType());
		assertEquals(inc.getId(), income.getSourceId());
		assertEquals(60, balance(a), 0.001);

		form = open(-1, false, false);
		chooseType(form, 2);
		// A transfer from an account to itself is refused with the destmustbe toast. The open form
		// is then reused for the valid transfer.
		fillOperation(form, a, a, "15", "1", unique("t"));
		assertEquals(form.getString(R.string.destmustbe), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		c = unique("t");
		fillOperation(form, a, b, "15", "1", c);
		// A same-currency transfer stores a total of -1, meaning no rate. Balances move by the sum
		// alone: 60 − 15 = 45 and 0 + 15 = 15.
		assertEquals(-1, operation(c).getTotal(), 0);
		assertEquals(45, balance(a), 0.001);
		assertEquals(15, balance(b), 0.001);
	}

	@Test
	public void invalidInput_keepsFormOpen_andDotQuantityCountsAsOne() {
		Account a = account(100, 0);
		Category exp = category(0);
		AddEditOperationActivity form = open(-1, false, false);
		// An empty sum shows the validDialog toast and stores nothing.
		fillOperation(form, a, exp, "", "1", unique("x"));
		assertEquals(form.getString(R.string.validDialog), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		String c = unique("dot");
		// The same form, now with sum 7 and count ".", saves with amount 1, so 100 − 7 × 1 = 93.
		fillOperation(form, a, exp, "7", ".", c);
		assertTrue(form.isFinishing());
		assertEquals(1, operation(c).getAmount(), 0);
		assertEquals(93, balance(a), 0.001);
	}

	@Test
	public void editOperation_updatesRowAndBalance() {
		Account a = account(100, 0);
		Category exp = category(0);
		String c = unique("ed");
		// Stores 20 first, leaving 80. Editing the sum to 30 must reverse the old 20 and not add
		// to it: 100 − 30 = 70. count(c) == 1 shows that Save updated the row instead of inserting
		// one.
		Operation op = addExpense(a, exp, "20", c);

		AddEditOperationActivity form = open(op.getId(), false, false);
		assertEquals(form.getString(R.string.editoperation), form.getTitle().toString());
		assertEquals(1, pages(form));
		assertEquals("20", text(form, R.id.OperationSumTextBox));
		type(form, R.id.OperationSumTextBox, "30");
		press(form, R.id.okmenuitem);
		assertTrue(form.isFinishing());
		assertEquals(30, operation(c).getSum(), 0);
		assertEquals(1, count(c));
		assertEquals(70, balance(a), 0.001);
	}

	@Test
	public void editTransfer_showsTargetBalanceWithoutTheTransfer() {
		// b starts at 5; after the transfer of 15 it holds 20.
		Account a = account(100, 0), b = account(5, 0);
		String c = unique("tr");
		AddEditOperationActivity form = open(-1, false, false);
		chooseType(form, 2);
		fillOperation(form, a, b, "15", "1", c);
		assertEquals(20, balance(b), 0.001);

		// Reopening the stored transfer shows each balance as it stood before that transfer.
		form = open(operation(c).getId(), false, false);
		// 20 - 15: the stored total is -1 (no rate), which must not be subtracted.
		assertTrue(text(form, R.id.OperationDestBalanceField), text(form, R.id.OperationDestBalanceField).contains(": 5 "));

		// a stored transfer of 2 x 15 (as a restored backup may hold) is taken out whole on both sides
		a = account(100, 0);
		b = account(5, 0);
		// A transfer stored directly with amount 2 × 15 = 30 leaves a at 100 − 30 = 70. The form
		// must add all 30 back to show the source at 100, and show the destination at its starting
		// 5.
		Operation t = operation(2, a, b, 15, 2, new Date(), unique("tr2"), null);
		assertEquals(70, balance(a), 0.001);
		form = open(t.getId(), false, false);
		assertTrue(text(form, R.id.OperationSourceBalanceField), text(form, R.id.OperationSourceBalanceField).contains(": 100 "));
		assertTrue(text(form, R.id.OperationDestBalanceField), text(form, R.id.OperationDestBalanceField).contains(": 5 "));
	}

	@Test
	public void typeChosenWithoutTouch_categoryOnAccountSideTakesTheDefaultAccount() {
		// Sets the type to income without a touch, simulating a keyboard pick.
		AddEditOperationActivity form = open(-1, false, false);
		Spinner source = (Spinner) form.findViewById(R.id.OperationSourceSpinner);
		Spinner dest = (Spinner) form.findViewById(R.id.OperationDestinationSpinner);
		// a keyboard pick of the type: no touch, so the sides keep their lists
		((Spinner) form.findViewById(R.id.OperationTypeSpinner)).setSelection(1);
		idle();
		int pos = 0;
		// Moves to the first Category row in the destination list that is not already selected on
		// either side. If no such row existed, the loop would run past the end; the categories
		// stored by defaultRows provide one.
		while (!(dest.getAdapter().getItem(pos) instanceof Category) || pos == source.getSelectedItemPosition()
				|| pos == dest.getSelectedItemPosition()) pos++;
		dest.setSelection(pos);
		idle();
		// After a category is picked on that side, both spinners show the same item.
		assertEquals(source.getSelectedItem(), dest.getSelectedItem());
	}

	@Test
	public void pickDate_thenCopy_storesNewOperationDatedToday() {
		Account a = account(100, 0);
		Category exp = category(0);
		AddEditOperationActivity form = open(-1, false, false);
		// Clicking the date box opens a DatePickerDialog. The same year, month and day passed to
		// updateDate also go to Utils.formatDateParts and formatIsoDateParts, so the expected text
		// follows the app's own formatting.
		form.findViewById(R.id.OperationDateTextBox).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2021, 2, 14);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Utils.formatDateParts(2021, 2, 14), text(form, R.id.OperationDateTextBox));
		String c = unique("cp");
		fillOperation(form, a, exp, "10", "1", c);
		Operation original = operation(c);
		assertEquals(Utils.formatIsoDateParts(2021, 2, 14), Utils.formatIsoDate(original.getDate()));

		// copy=true gives the copy title and both pages. Pressing Save unchanged stores a second
		// row with the same comment.
		form = open(original.getId(), true, false);
		assertEquals(form.getString(R.string.copyoperation), form.getTitle().toString());
		assertEquals(2, pages(form));
		press(form, R.id.okmenuitem);
		assertEquals(2, count(c));
		Operation copy = null;
		for (Operation o : db().loadAll(Operation.class)) {
			if (c.equals(o.getComment()) && o.getId() != original.getId()) copy = o;
		}
		// The copy takes the start of today from newDayCalendar, not the picked date. It charges
		// the account again: 100 − 10 − 10 = 80.
		assertEquals(Utils.newDayCalendar().getTime(), copy.getDate());
		assertEquals(80, balance(a), 0.001);
	}

	@Test
	public void repeatTab_isLockedWhileUnpaid() {
		Account a = account(100, 0);
		Category exp = category(0);
		AddEditOperationActivity form = open(-1, false, false);
		CheckBox enable = (CheckBox) form.findViewById(R.id.enableScedulRepCheckBox);
		// Before paid() is called, the repeat checkbox is disabled and the reqAfMessage notice is
		// visible. Saving then stores a normal operation and no scheduled one.
		assertFalse(enable.isEnabled());
		assertEquals(View.VISIBLE, form.findViewById(R.id.reqAfMessage).getVisibility());
		String c = unique("un");
		fillOperation(form, a, exp, "10", "1", c);
		assertNotNull(operation(c));
		assertNull(scheduledOperation(c));
	}

	@Test
	public void scheduleNewOperation_thenEditTheScheduledOne() {
		// Without this, the repeat checkbox stays disabled, as the previous test shows.
		paid();
		Account a = account(100, 0);
		Category exp = category(0);
		AddEditOperationActivity form = open(-1, false, false);
		CheckBox enable = (CheckBox) form.findViewById(R.id.enableScedulRepCheckBox);
		assertTrue(enable.isEnabled());
		assertEquals(View.GONE, form.findViewById(R.id.reqAfMessage).getVisibility());
		enable.setChecked(true);
		((Spinner) form.findViewById(R.id.PeriodSpinner)).setSelection(2);
		idle();
		String c = unique("sc");
		// ticked with an empty period: the form stays open and stores nothing
		type(form, R.id.PeriodEditText, "");
		fillOperation(form, a, exp, "40", "1", c);
		assertFalse(form.isFinishing());
		assertEquals(0, count(c));
		// The fields filled in the refused attempt are still in the form, so setting the period
		// and pressing Save is enough.
		type(form, R.id.PeriodEditText, "2");
		press(form, R.id.okmenuitem);
		assertTrue(form.isFinishing());
		// The row exists only among scheduled operations. The balance stays 100 because scheduling
		// does not charge the account.
		assertNull(operation(c));
		Operation scheduled = scheduledOperation(c);
		assertEquals(2, scheduled.getRepeat().getFrequency());
		assertEquals(2, scheduled.getRepeat().getInterval());
		assertEquals(100, balance(a), 0.001);

		// scheduled=true opens the stored schedule: two pages, the enable checkbox gone, and the
		// saved period shown.
		form = open(scheduled.getId(), false, true);
		assertEquals(2, pages(form));
		assertEquals(View.GONE, form.findViewById(R.id.enableScedulRepCheckBox).getVisibility());
		assertEquals("2", text(form, R.id.PeriodEditText));
		type(form, R.id.OperationSumTextBox, "45");
		type(form, R.id.PeriodEditText, "3");
		press(form, R.id.okmenuitem);
		assertTrue(form.isFinishing());
		scheduled = scheduledOperation(c);
		assertEquals(45, scheduled.getSum(), 0);
		assertEquals(3, scheduled.getRepeat().getInterval());
	}

	@Test
	public void transferBetweenCurrencies_asksRate_andTotalUsesIt() {
		// a uses currency 0; eur and eur2 both use currency 1, so picking either as destination
		// crosses currencies.
		Account a = account(100, 0), eur = account(0, 1), eur2 = account(0, 1);
		AddEditOperationActivity form = open(-1, false, false);
		chooseType(form, 2);
		select(form, R.id.OperationSourceSpinner, a);
		select(form, R.id.OperationDestinationSpinner, eur2);
		select(form, R.id.OperationDestinationSpinner, eur);
		// getLatestDialog returns the rate dialog shown after the last destination pick.
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		((EditText) rate.findViewById(R.id.CurrensyValueTextBox)).setText(".");
		rate.findViewById(R.id.CurrTranseSaveButton).performClick();
		assertTrue(rate.isShowing());
		((EditText) rate.findViewById(R.id.CurrensyValueTextBox)).setText("2");
		rate.findViewById(R.id.CurrTranseSaveButton).performClick();
		assertFalse(rate.isShowing());

		String c = unique("fx");
		type(form, R.id.OperationSumTextBox, "10");
		// The total field updates as the sum is typed: 10 × rate 2 = 20.
		assertEquals("20", text(form, R.id.OperationTotalField));
		type(form, R.id.OperationCommentTextBox, c);
		press(form, R.id.okmenuitem);
		// The stored total uses the rate: a loses the sum (100 − 10 = 90) and eur gains the total
		// (0 + 20 = 20).
		assertEquals(20, operation(c).getTotal(), 0.0001);
		assertEquals(90, balance(a), 0.001);
		assertEquals(20, balance(eur), 0.001);
	}

	@Test
	public void addAccountAndCategoryFromForm_selectsTheNewOnes() {
		AddEditOperationActivity form = open(-1, false, false);
		ShadowActivity shadow = shadowOf(form);

		// The add-source button starts the account dialog and passes its own view id as typeId. A
		// result carrying the new id and that typeId makes the form select the new account on the
		// source side.
		form.findViewById(R.id.AddSourceButton).performClick();
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(AddEditAccountDialog.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(R.id.AddSourceButton, started.intent.getIntExtra("typeId", 0));
		Account added = account(3, 0);
		shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent()
				.putExtra("psv.apps.expmanager.id", added.getId()).putExtra("typeId", R.id.AddSourceButton));
		idle();
		assertEquals(added.getId(), ((Account) ((Spinner) form.findViewById(R.id.OperationSourceSpinner)).getSelectedItem()).getId());

		form.findViewById(R.id.AddDestinationButton).performClick();
		started = shadow.getNextStartedActivityForResult();
		assertEquals(AddCategoryDialog.class.getName(), started.intent.getComponent().getClassName());
		// A new form defaults to expense (type 0), so the add-destination button asks for an
		// expense category.
		assertEquals(0, started.intent.getIntExtra("operationType", -1));
		Category cat = category(0);
		shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("psv.apps.expmanager.id", cat.getId()));
		idle();
		assertEquals(cat.getId(), ((Category) ((Spinner) form.findViewById(R.id.OperationDestinationSpinner)).getSelectedItem()).getId());
	}

	@Test
	public void repeatHelp_showsLimitInfo() {
		AddEditOperationActivity form = open(-1, false, false);
		// The info button shows the limitinfo message in an alert, and its positive button closes
		// the alert.
		form.findViewById(R.id.InfoRepeatButton).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(form.getString(R.string.limitinfo), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(d.isShowing());
	}
}
