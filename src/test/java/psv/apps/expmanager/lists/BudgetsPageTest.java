/*
 * Checks the budgets page of MainActivity under Robolectric. showBudgets saves one budget whose
 * "Account" filter holds "Cash", opens the page through main-menu row 3 and waits for the loader,
 * and it also sets the cash and food fields that later tests read. With that one budget the list
 * reports two rows and the budget sits at position 1, so every check and click targets row 1. Menu
 * and context actions are verified through the intents that nextStarted pops in start order, and
 * deletes go through the confirm dialog's positive button.
 */
package psv.apps.expmanager.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.budgets.AddEditBudgetActivity;
import psv.apps.expmanager.activities.scheduling.budget.ScheduledBudgetActivity;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.tables.CategoryDataTable;
import psv.apps.expmanager.core.utils.Utils;
import unnamed.BudgetListFragment;
import unnamed.OperationListFragment;

@RunWith(RobolectricTestRunner.class)
public class BudgetsPageTest extends ListsTestBase {
	Account cash;
	Budget food;

	/**
	 * Must run before cash or food is read, since it creates both and saves the budget before the
	 * page opens, so the first load already includes it.
	 */
	ListView showBudgets() throws Exception {
		cash = account("Cash", 100, 0, true);
		food = new Budget();
		food.setName("Food budget");
		food.setSum(200);
		food.getSettings().getFilterValues("Account").add("Cash");
		db.save(food);
		openPage(3);
		ListView list = BudgetListFragment.getInstance().getListView();
		// The list fills from a background load, so its rows can only be read after the adapter
		// reports two of them.
		waitRows(list, 2);
		return list;
	}

	@Test
	public void budgetsPageShowsEachBudgetWithItsProgress() throws Exception {
		ListView list = showBudgets();
		// Passing null as the convert view makes the adapter inflate and bind a new row for
		// position 1, the budget.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Food budget", text(row, R.id.BudgetNameTextView));
		// The expected sum goes through Utils.formatAmount, so the check follows the app's own
		// number format instead of a fixed string.
		assertEquals(Utils.formatAmount(200.0), text(row, R.id.AllSumTextView));
		assertEquals("USD", text(row, R.id.AllSumCurrTextView));
		ProgressBar bar = (ProgressBar) row.findViewById(R.id.BudgetProgressBar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(100, bar.getMax());
	}

	@Test
	public void addEditFilterAndCopyOpenTheBudgetEditor() throws Exception {
		ListView list = showBudgets();
		clickOption(R.string.addbudget);
		Intent add = nextStarted();
		assertEquals(AddEditBudgetActivity.class.getName(), add.getComponent().getClassName());
		// Only the presence of the extra is checked, because this test never calls paid() and so
		// does not fix its value.
		assertTrue(add.hasExtra("psv.apps.expmanager.AF"));
		clickContext(list, 1, R.id.BudgetEditMenuItem);
		// clickContext passes the row's adapter item id, and the editor must receive the budget's
		// database id; the default of -1 makes a missing extra fail.
		assertEquals(food.getId(), nextStarted().getIntExtra("psv.apps.expmanager.id", -1));
		// Each nextStarted call pops the oldest started intent, so each assertion reads the intent
		// from the click just before it.
		clickContext(list, 1, R.id.BudgetFilterMenuItem);
		assertTrue(nextStarted().getBooleanExtra("showFilter", false));
		clickContext(list, 1, R.id.BudgetCopyMenuItem);
		assertTrue(nextStarted().getBooleanExtra("psv.apps.expmanager.copy", false));
	}

	@Test
	public void deleteAfterConfirmRemovesTheBudget() throws Exception {
		ListView list = showBudgets();
		clickContext(list, 1, R.id.BudgetDeleteMenuItem);
		// Without the positive click nothing is deleted and waitRows below would time out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Removing the only budget leaves zero rows, so position 0 goes too, not only the budget
		// row.
		waitRows(list, 0);
		assertEquals(0, count("SELECT ID FROM BUDGETS"));
	}

	@Test
	public void tappingABudgetShowsItsOperations() throws Exception {
		ListView list = showBudgets();
		Category c = category("Food", 0);
		// One Food operation on Cash and one on a second account, Card, so the page opened from
		// the budget must drop the Card one through the budget's account filter.
		operation(0, cash, c, 5, new Date(), "");
		operation(0, account("Card", 0, 0, true), c, 9, new Date(), "");
		list.performItemClick(null, 1, 1);
		idle();
		OperationListFragment page = OperationListFragment.getInstance();
		assertTrue(page.isVisible());
		// The operations page takes the budget's account filter unchanged.
		assertEquals(Arrays.asList("Cash"), page.getFilter().getFilterValues("Account"));
		// Two rows means the single Cash operation plus one more entry, since both operations
		// share today's date; the Card operation would make a third.
		waitRows(page.getListView(), 2);
		assertEquals(cash.getId(), page.getAdapter().getOperation(1).getSourceId());
	}

	@Test
	public void tappingAGroupBudgetInAFreshProcessShowsItsOperations() throws Exception {
		cash = account("Cash", 100, 0, true);
		Category food = category("Food", 0);
		operation(0, cash, food, 5, new Date(), "");
		// A Rent operation on the same account gives the "CGroups" filter something to exclude.
		operation(0, cash, category("Rent", 0), 9, new Date(), "");
		Budget b = new Budget();
		b.setName("Food budget");
		b.setSum(200);
		b.getSettings().getFilterValues("CGroups").add("Food group");
		db.save(b);
		// no page has loaded the categories yet, and the budget loads only the groups
		CategoryDataTable.getInstance().cache = null;
		CategoryDataTable.getInstance().getCategoryInfo().clear();
		openPage(3);
		ListView list = BudgetListFragment.getInstance().getListView();
		waitRows(list, 2);
		list.performItemClick(null, 1, 1);
		idle();
		OperationListFragment page = OperationListFragment.getInstance();
		waitRows(page.getListView(), 2);
		// Row 1 must be the Food operation, matched by its target category id, so the group filter
		// resolved even with the caches empty.
		assertEquals(food.getId(), page.getAdapter().getOperation(1).getTargetId());
	}

	@Test
	public void scheduledBudgetsAreLockedUntilPaid() throws Exception {
		showBudgets();
		clickOption(R.string.scheduledbudgets);
		// Before paid() the option only shows the reqadsfree toast and starts no activity.
		assertEquals(activity.getString(R.string.reqadsfree), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		// After paid() the same menu option opens ScheduledBudgetActivity.
		paid();
		clickOption(R.string.scheduledbudgets);
		assertEquals(ScheduledBudgetActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
