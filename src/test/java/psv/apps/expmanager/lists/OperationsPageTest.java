/*
 * Checks the operations page of MainActivity. showOperations saves a type 0 operation on Cash in
 * January with comment "bread" and a type 1 operation on Card in March, opens main-menu row 1 and
 * waits for four rows. The list puts a month header above each month's operations, newest month
 * first: March header at 0, the March operation at 1, January header at 2, the January operation
 * at 3. Tests address rows by these positions and read the saved january and march fields for
 * their ids. Filter tests run the filter dialog round trip by hand through
 * getNextStartedActivityForResult and receiveResult.
 */
package psv.apps.expmanager.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.activities.operations.AddEditOperationActivity;
import psv.apps.expmanager.activities.reports.filter.FilterDialogActivity;
import psv.apps.expmanager.activities.scheduling.operation.ScheduledOperationActivity;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.tables.AccountDataTable;
import unnamed.OperationListFragment;
import unnamed.ReportFilter;

@RunWith(RobolectricTestRunner.class)
public class OperationsPageTest extends ListsTestBase {
	Operation january, march;

	/**
	 * clear() zeroes every field, including the time of day, so the date is midnight of that day;
	 * month takes the zero-based Calendar constants.
	 */
	static Date date(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day);
		return c.getTime();
	}

	ListView showOperations() throws Exception {
		Account cash = account("Cash", 100, 0, true);
		Account card = account("Card", 0, 0, true);
		Category food = category("Food", 0);
		january = operation(0, cash, food, 12.5, date(2026, Calendar.JANUARY, 5), "bread");
		march = operation(1, card, food, 40, date(2026, Calendar.MARCH, 2), "");
		openPage(1);
		ListView list = OperationListFragment.getInstance().getListView();
		// Two operations in two months give four rows: one header and one operation per month.
		waitRows(list, 4);
		return list;
	}

	@Test
	public void operationsPageShowsNewestFirstUnderMonthHeaders() throws Exception {
		ListView list = showOperations();
		// Position 0 is a month header, and it names the later month because the list runs newest
		// first.
		assertEquals("March 2026", text(list.getAdapter().getView(0, null, list), R.id.NameTextView));
		assertEquals("January 2026", text(list.getAdapter().getView(2, null, list), R.id.NameTextView));
		View row = list.getAdapter().getView(3, null, list);
		// The row shows only the day of the month, here 5.
		assertEquals("5", text(row, R.id.OperationDay));
		assertEquals("Cash", text(row, R.id.OperationSourceField));
		assertEquals("Food", text(row, R.id.OperationDestinationField));
		assertEquals("bread", text(row, R.id.OperationCommentTextView));
		// The type 0 operation shows a total with a leading minus and a red type indicator.
		assertTrue(text(row, R.id.OpTotalField).startsWith("-"));
		int red = activity.getResources().getColor(R.color.red);
		assertEquals(red, ((ColorDrawable) row.findViewById(R.id.TypeIndicator).getBackground()).getColor());
		View income = list.getAdapter().getView(1, null, list);
		// The March operation has an empty comment, so its comment view is GONE rather than blank.
		assertEquals(View.GONE, income.findViewById(R.id.OperationCommentTextView).getVisibility());
	}

	@Test
	public void addOperationOpensTheEditorWithTheAdsFreeFlag() throws Exception {
		showOperations();
		clickOption(R.string.addoperation);
		Intent i = nextStarted();
		assertEquals(AddEditOperationActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.hasExtra("psv.apps.expmanager.AF"));
	}

	@Test
	public void tapEditAndCopyPassTheIdAndFlags() throws Exception {
		// paid() runs before the page starts, and the intents started from it then carry true for
		// the "psv.apps.expmanager.AF" flag.
		paid();
		ListView list = showOperations();
		// A plain tap on row 3, the January operation, opens the editor straight away without any
		// menu.
		list.performItemClick(null, 3, 3);
		Intent tap = nextStarted();
		assertEquals(january.getId(), tap.getIntExtra("psv.apps.expmanager.id", -1));
		assertTrue(tap.getBooleanExtra("psv.apps.expmanager.AF", false));
		// Context row 1 is the March operation; edit and copy both pass its id, and copy adds the
		// copy flag.
		clickContext(list, 1, R.id.OperationEditMenuItem);
		Intent edit = nextStarted();
		assertEquals(march.getId(), edit.getIntExtra("psv.apps.expmanager.id", -1));
		assertTrue(edit.getBooleanExtra("psv.apps.expmanager.AF", false));
		clickContext(list, 1, R.id.OperationCopyMenuItem);
		Intent i = nextStarted();
		assertEquals(march.getId(), i.getIntExtra("psv.apps.expmanager.id", -1));
		assertTrue(i.getBooleanExtra("psv.apps.expmanager.copy", false));
	}

	@Test
	public void deleteAfterConfirmRemovesTheOperation() throws Exception {
		ListView list = showOperations();
		// Deleting the January operation also drops its month header, since no other operation is
		// in that month, so four rows become two.
		clickContext(list, 3, R.id.OperationDeleteMenuItem);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitRows(list, 2);
		assertEquals(1, count("SELECT ID FROM OPERATIONS"));
	}

	@Test
	public void filterFromTheDialogAndClearIt() throws Exception {
		ListView list = showOperations();
		OperationListFragment page = OperationListFragment.getInstance();
		clickOption(R.string.filters);
		// The page starts the filter dialog for a result; the recorded request holds the intent it
		// sent, including its current filter.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(FilterDialogActivity.class.getName(), request.intent.getComponent().getClassName());
		// the dialog hands back its own (serialized) copy
		ReportFilter filter = ((ReportFilter) request.intent.getSerializableExtra("filter")).copy();
		filter.getFilterValues("Account").add("Cash");
		// The result comes back with RESULT_OK under the same "filter" key, as the page reads it.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("filter", filter));
		// Only the January operation is on Cash, leaving its header at 0 and the operation at 1.
		waitRows(list, 2);
		assertEquals(january.getId(), page.getAdapter().getOperation(1).getId());
		clickOption(R.string.clearfilter);
		// Clearing resets the filter to its default at once, and the list then reloads to all four
		// rows.
		assertTrue(page.getFilter().isDefault());
		waitRows(list, 4);
	}

	@Test
	public void filterAccountPickerListsTheAccountsInAFreshProcess() throws Exception {
		account("Cash", 100, 0, true);
		AccountDataTable.getInstance().cache = null; // no page has loaded the accounts yet
		openPage(1);
		clickOption(R.string.filters);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The dialog activity is built from the page's own request intent, so it opens with the
		// page's filter.
		FilterDialogActivity dialog = Robolectric.buildActivity(FilterDialogActivity.class, request).setup().get();
		dialog.findViewById(R.id.SelAccountBut).performClick();
		ListView picker = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The picker must list the single saved account even though the account cache was cleared
		// before the page opened.
		assertEquals(1, picker.getAdapter().getCount());
		assertEquals("Cash", picker.getAdapter().getItem(0).toString());
		// The base class's @After only tears down its controller, so the dialog activity is
		// finished here.
		dialog.finish();
	}

	@Test
	public void clearFilterBeforeTheFirstLoadDoesNotCrash() throws Exception {
		// MainActivity.showOperations switches to the page without waiting for any load.
		start(MainActivity.class).showOperations();
		// Running the pending transactions attaches the fragment, so its filter and adapter can be
		// read.
		activity.getSupportFragmentManager().executePendingTransactions();
		// A null adapter confirms no load has finished when the filter is cleared.
		assertNull(OperationListFragment.getInstance().getAdapter());
		// The filter is changed by hand so that clearing it has something to reset.
		OperationListFragment.getInstance().getFilter().getFilterValues("Account").add("Cash");
		clickOption(R.string.clearfilter);
		assertTrue(OperationListFragment.getInstance().getFilter().isDefault());
	}

	@Test
	public void scheduledOperationsAreLockedUntilPaid() throws Exception {
		showOperations();
		// Before paid() the option only shows the reqadsfree toast and starts nothing; afterwards
		// it opens ScheduledOperationActivity.
		clickOption(R.string.scheduledoperations);
		assertEquals(activity.getString(R.string.reqadsfree), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		paid();
		clickOption(R.string.scheduledoperations);
		assertEquals(ScheduledOperationActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
