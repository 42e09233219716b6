/*
 * Exercises the accounts page of the list screen through the ListsTestBase helpers. showAccounts
 * stores Card and Cash in currency 0 and Euro in currency 1, opens page 2, and waits for five
 * adapter rows. The tests address those rows by position: 0 is the currency-0 header, 1 is Card, 2
 * is Cash, and 3 is the next header. The tests act through row views, the options and context
 * menus, and confirmation dialogs. They check outcomes with SQL on ACCOUNTS, the latest toast, or
 * the operation list page.
 */
package psv.apps.expmanager.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.accounts.AddEditAccountDialog;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.utils.Utils;
import unnamed.AccountsFragment;
import unnamed.OperationListFragment;

@RunWith(RobolectricTestRunner.class)
public class AccountsPageTest extends ListsTestBase {
	/**
	 * Set by showAccounts, so they are valid only after it has run.
	 */
	Account card, cash;

	/**
	 * Five rows: two currency headers plus the three accounts.
	 */
	ListView showAccounts() throws Exception {
		card = account("Card", 50, 0, true);
		cash = account("Cash", 100, 0, true);
		account("Euro", 10, 1, false);
		openPage(2);
		ListView list = AccountsFragment.getInstance().getListView();
		waitRows(list, 5);
		return list;
	}

	@Test
	public void accountsPageShowsRowsGroupedByCurrencyWithTotals() throws Exception {
		ListView list = showAccounts();
		View header = list.getAdapter().getView(0, null, list);
		// The header total is Card 50 + Cash 100 = 150.
		assertEquals(Utils.formatAmount(150.0), text(header, R.id.AccountTotalBalanceField));
		assertEquals("USD", text(header, R.id.AccountTotalCurrField));
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Cash", text(row, R.id.AccountNameField));
		assertEquals(Utils.formatAmount(100.0), text(row, R.id.AccountBalanceField));
		// Euro is not included in the total
		assertEquals(Utils.formatAmount(0.0), text(list.getAdapter().getView(3, null, list), R.id.AccountTotalBalanceField));
		// an operation saved while the page is shown changes the balance on screen
		operation(0, cash, category("Food", 0), 5, new Date(), "");
		// waitUntil keeps re-rendering row 2 until the page picks up the saved expense: 100 − 5 =
		// 95.
		waitUntil(() -> text(list.getAdapter().getView(2, null, list), R.id.AccountBalanceField).equals(Utils.formatAmount(95.0)));
	}

	@Test
	public void checkingTheRadioMakesTheDefaultAccount() throws Exception {
		ListView list = showAccounts();
		((RadioButton) list.getAdapter().getView(2, null, list).findViewById(R.id.AccountIsDefRadioBut)).performClick();
		// Exactly one row may have ISDEFAULT = 1, and it must be Cash, the account whose radio was
		// clicked.
		Cursor c = db.query("SELECT ID FROM ACCOUNTS WHERE ISDEFAULT = 1");
		assertTrue(c.moveToFirst());
		assertEquals(cash.getId(), c.getInt(0));
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void addAndEditOpenTheAccountDialog() throws Exception {
		ListView list = showAccounts();
		clickOption(R.string.addaccount);
		assertEquals(AddEditAccountDialog.class.getName(), nextStarted().getComponent().getClassName());
		// Row 1 is Card, so its edit item must pass Card's id in the started intent.
		clickContext(list, 1, R.id.AccountEditMenuItem);
		assertEquals(card.getId(), nextStarted().getIntExtra("psv.apps.expmanager.id", -1));
	}

	@Test
	public void deleteAfterConfirmRemovesTheRow() throws Exception {
		ListView list = showAccounts();
		// Confirming the delete drops the list to four rows and leaves two accounts in the table.
		clickContext(list, 1, R.id.AccountDeleteMenuItem);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitRows(list, 4);
		assertEquals(2, count("SELECT ID FROM ACCOUNTS"));
	}

	@Test
	public void deleteIsRefusedWhileOperationsUseTheAccount() throws Exception {
		ListView list = showAccounts();
		// An operation on Card makes the delete fail. The table keeps all three accounts, and an
		// error toast is shown instead.
		operation(0, card, category("Food", 0), 5, new Date(), "");
		clickContext(list, 1, R.id.AccountDeleteMenuItem);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// the confirmation's "yes" tells the user instead of crashing
		assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertEquals(3, count("SELECT ID FROM ACCOUNTS"));
	}

	@Test
	public void tappingAnAccountShowsItsOperations() throws Exception {
		ListView list = showAccounts();
		operation(0, card, category("Food", 0), 5, new Date(), "card op");
		operation(0, cash, category("Fuel", 0), 7, new Date(), "cash op");
		// Tapping row 1 (Card) switches to the operations page, filtered on the account name
		// "Card". That list waits for two rows, and the operation at position 1 has Card as its
		// source.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		idle();
		OperationListFragment page = OperationListFragment.getInstance();
		assertTrue(page.isVisible());
		assertEquals(Arrays.asList("Card"), page.getFilter().getFilterValues("Account"));
		waitRows(page.getListView(), 2);
		assertEquals(card.getId(), page.getAdapter().getOperation(1).getSourceId());
	}
}
