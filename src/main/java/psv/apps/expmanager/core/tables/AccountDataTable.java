/*
 * A lazily created singleton table that stores accounts in ACCOUNTS and keeps two in-memory views:
 * the inherited cache list and accountCache, which maps each id to {name, currency id as text}.
 * Apostrophes in names are stored as &#039 and decoded on load. Writes run SQL through database,
 * update the caches and call Utils.notifyUpdated. loadAll computes each account's current balance
 * in SQL from its start balance and its non-scheduled operations.
 */
package psv.apps.expmanager.core.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.SparseArray;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.DataTable;
import unnamed.EntityList;

public class AccountDataTable extends DataTable<Account> {

	private static volatile AccountDataTable instance;
	private SparseArray<String[]> accountCache = new SparseArray<String[]>();

	private AccountDataTable() {

	}

	/**
	 * Double-checked locking: the volatile field lets the unlocked check see a fully built
	 * instance, and the lock keeps two threads from each creating one.
	 */
	public static AccountDataTable getInstance() {
		if (instance == null) {
			synchronized (AccountDataTable.class) {
				if (instance == null)
					instance = new AccountDataTable();
			}
		}
		return instance;
	}

	@Override
	public int insert(Account item, boolean withId) {
		int res;
		ContentValues contentValue = new ContentValues();
		if (withId)
			contentValue.put("ID", item.getId());
		contentValue.put("NAME",
				String.valueOf(item.getName().replace("'", "&#039")));
		contentValue.put("BALANCE", item.getInitialBalance());
		contentValue.put("CURRENSY_ID", item.getCurrencyId());
		contentValue.put("ISDEFAULT",
				Utils.toInt(item.isDefault()));
		contentValue.put("ISTOTALINCLUDE", Utils.toInt(item.isIncludedInTotal()));
		res = (int) database.insertRow("ACCOUNTS", contentValue);
		// The row id returned by insertRow becomes the account's id and its key in accountCache.
		item.setId(res);
		accountCache.put(res, new String[]{item.getName(), String.valueOf(item.getCurrencyId())});
		// Only inserts without an explicit id set the balance, add the account to the list cache
		// and notify listeners. Inserts with an id update only accountCache.
		if (!withId) {
			item.setBalance(item.getInitialBalance());
			if (cache != null)
				cache.add(item);
			Utils.notifyUpdated(Account.class);
		}
		return res;
	}

	@Override
	public void update(Account item) {
		// Leaves ISDEFAULT unchanged; setDefaultAccount is the only method here that changes that
		// column.
		database.executeSql("UPDATE ACCOUNTS SET NAME='"
				+ item.getName().replace("'", "&#039") + "', BALANCE='"
				+ item.getInitialBalance() + "', ISTOTALINCLUDE='"
				+ Utils.toInt(item.isIncludedInTotal()) + "' , CURRENSY_ID='"
				+ item.getCurrencyId() + "' WHERE ID='"+item.getId()+"'");
		accountCache.put(item.getId(), new String[]{item.getName(), String.valueOf(item.getCurrencyId())});
		// Recalculates budgets before loadAll, so the reloaded list and the notifications reflect
		// the new sums.
		updateBudgets(item);
		loadAll();
		Utils.notifyUpdated(Operation.class);
		Utils.notifyUpdated(Account.class);
		Utils.sendWidgetPreferenceChanged();
	}

	@Override
	public void delete(Account item) {
		// Type 0 spends from SOURCE_ID, type 1 pays into DESTINATION_ID and type 2 touches both.
		// These match the sums in loadAll, so any operation that affects the balance blocks
		// deletion.
		Cursor isOperationExists = database
				.query("SELECT ID FROM OPERATIONS WHERE (SOURCE_ID = '"
						+ item.getId() + "' AND TYPE_ID = 0) OR (DESTINATION_ID = '"
						+ item.getId() + "' AND TYPE_ID = 1) OR ((SOURCE_ID = '"
						+ item.getId() + "' OR DESTINATION_ID = '"
						+ item.getId() + "') AND TYPE_ID = 2)");

		Cursor isBudgetExists = database
				.query("SELECT ID FROM BUDGETS WHERE ACCOUNTS LIKE '%["
						+ item.getId() + "]%'");
		// If any operation or budget still refers to the account, deletion is refused with an
		// SQLException. Both cursors are closed on either path.
		if (isOperationExists.moveToFirst() || isBudgetExists.moveToFirst()) {
			isOperationExists.close();
			isBudgetExists.close();
			throw new SQLException();
		} else {
			database.executeSql("DELETE FROM ACCOUNTS WHERE ID = '"
					+ item.getId() + "'");
			cache.remove(item);
			accountCache.remove(item.getId());
			isOperationExists.close();
			isBudgetExists.close();
			Utils.notifyUpdated(Account.class);
			Utils.sendWidgetPreferenceChanged();
		}
	}

	@Override
	public EntityList<Account> loadAll() {
		if (cache == null)
			cache = new EntityList<>();
		else
			cache.clear();
		// Balance = start balance − spending + income. Spending is SUM × COUNT per source for
		// types 0 and 2. Income uses CURRENSY_SUM × COUNT unless CURRENSY_SUM is -1. For example,
		// a start of 100 with 30 spent and 50 received gives 120. ifnull lets an account with no
		// operations keep its start balance.
		Cursor cur = database
				.query("SELECT ID, NAME, BALANCE AS STARTBALANCE, ISDEFAULT, ISTOTALINCLUDE, (BALANCE - ifnull(EXPSUM, 0) + ifnull(INSUM, 0)) AS ACTUALBALANCE, CURRENSY_ID "
						+ "FROM ACCOUNTS AS A LEFT JOIN "
						+ "(SELECT SOURCE_ID,  SUM(SUM * COUNT) AS EXPSUM FROM OPERATIONS WHERE ISSCHEDULED='0' AND (TYPE_ID = '0' OR TYPE_ID = '2') GROUP BY SOURCE_ID) AS E "
						+ "ON A.ID = E.SOURCE_ID "
						+ "LEFT JOIN "
						+ "(SELECT DESTINATION_ID, SUM(CASE WHEN CURRENSY_SUM = -1 THEN SUM * COUNT ELSE CURRENSY_SUM * COUNT END) AS INSUM FROM OPERATIONS WHERE ISSCHEDULED='0' AND (TYPE_ID = '1' OR TYPE_ID = '2') GROUP BY DESTINATION_ID) AS E "
						+ "ON A.ID = E.DESTINATION_ID ORDER BY CURRENSY_ID, NAME");
		// Fills the shared list while holding its lock, so other code that synchronizes on it does
		// not see it half built.
		synchronized (cache) {
			if (cur != null) {
				if (cur.moveToFirst())
					do {
						loadFromCursor(cur);
					} while (cur.moveToNext());
			}
		}
		cur.close();
		return cache;
	}

	private void loadFromCursor(Cursor cursor) {
		Account account = new Account();
		account.setId(cursor.getInt(cursor.getColumnIndex("ID")));
		account.setDefault(database
				.getIntegerValue(cursor, "ISDEFAULT") != 0);
		account.setInitialBalance(database
				.getDoubleValue(cursor, "STARTBALANCE"));
		account.setName(database.getStringValue(cursor, "NAME")
				.replace("&#039", "'"));
		account.setCurrencyId(cursor.getInt(cursor.getColumnIndex("CURRENSY_ID")));
		account.setIncludedInTotal(cursor.getInt(cursor
				.getColumnIndex("ISTOTALINCLUDE")) != 0);
		account.setBalance(database.getDoubleValue(cursor, "ACTUALBALANCE"));
		// Rebuilds the id-to-name map entries alongside the list.
		accountCache.put(account.getId(), new String[]{account.getName(), String.valueOf(account.getCurrencyId())} );
		cache.add(account);
	}

	private void updateBudgets(Account account) {
		// Runs only when the account has a parent account with a different currency. Budgets in
		// either currency get their spent total recomputed in one transaction, so a failure rolls
		// back all of the updates.
		if (account.getParentAccount() != null && account.getCurrencyId() != account.getParentAccount().getCurrencyId()) {
			EntityList<Budget> budgetList = database.getTable(BudgetDataTable.class).loadAll();
			database.beginTransaction();
			try {
				for (Budget budget : budgetList) {
					if (budget.getCurrency() == account.getCurrencyId() || budget.getCurrency() == account.getParentAccount().getCurrencyId()) {
						Double budgetPlanSum = budget.getSum();
						Double oldClearSum = budget.getClearSum();
						Double clearSum = BudgetDataTable.calculateClearSum(budget.getSettings());
						database.executeSql("UPDATE BUDGETS SET CLEAR_SUM = '" +
								clearSum
								+ "' WHERE ID='" + budget.getId() + "'");
						budget.setClearSum(clearSum);
						// Notifies only when the limit is crossed. For a plan of 100, going from
						// 90 to 110 notifies, but going from 120 to 130 does not. Negative plans
						// mirror this with the comparisons reversed.
						if (budget.isNotifyExceed() && ((budgetPlanSum > 0 && oldClearSum <= budgetPlanSum && clearSum > budgetPlanSum) || (budgetPlanSum < 0 && oldClearSum >= budgetPlanSum && clearSum < budgetPlanSum))) {
							BudgetDataTable.notifyBudgetExceeded(ExpManApp.getInstance(), budget.getId(), budget.getName());
						}
					}

				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			// Reloads the budget table's cache after the commit. Clearing the parent account keeps
			// a later update from recomputing again.
			database.getTable(BudgetDataTable.class).loadAll();
			account.setParentAccount(null);
		}
	}

	public void setDefaultAccount(int id) {
		// Clears the flag on every account and then sets it on one, so at most one default
		// remains. The cached Account objects are not updated.
		database.executeSql("UPDATE ACCOUNTS SET ISDEFAULT='0'");
				database.executeSql("UPDATE ACCOUNTS SET ISDEFAULT='1' WHERE ID = '"
						+ id + "'");
	}

	public boolean isNameAvailable(String name) {
		// Encodes apostrophes the same way insert does and requires an exact name match.
		Cursor dbCursor = database.query("SELECT ID FROM ACCOUNTS WHERE NAME='"
				+ name.replace("'", "&#039") + "'");
		if (dbCursor != null) {
			if (dbCursor.moveToFirst()) {
				dbCursor.close();
				return false;
			}
			dbCursor.close();
		}
		return true;
	}

	/**
	 * Returns the live map rather than a copy, so changes made by callers affect this table.
	 */
	public SparseArray<String[]> getAccountCache() {
		return accountCache;
	}
}
