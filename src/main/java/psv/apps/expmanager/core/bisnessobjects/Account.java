package psv.apps.expmanager.core.bisnessobjects;

import psv.apps.expmanager.core.tables.AccountDataTable;

import unnamed.DataEntity;
import unnamed.DataTable;

/**
 * Sorted by sort order, then by name. compareTo casts its argument to Account, so putting other
 * entity types in the same sorted collection throws ClassCastException.
 */
public class Account extends DataEntity {

	private int sortOrder;
	private double balance;
	private double initialBalance;
	private boolean active;
	private boolean includedInTotal;
	private Account parentAccount;

	/**
	 * Both getters return the one shared AccountDataTable instance.
	 */
	@Override
	public DataTable getTable() {
		return getDataTable();
	}

	public AccountDataTable getDataTable() {
		return AccountDataTable.getInstance();
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getBalance() {
		return this.balance;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setInitialBalance(double initialBalance) {
		this.initialBalance = initialBalance;
	}

	public double getInitialBalance() {
		return this.initialBalance;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setIncludedInTotal(boolean includedInTotal) {
		this.includedInTotal = includedInTotal;
	}

	public boolean isIncludedInTotal() {
		return includedInTotal;
	}

	// Orders by sort order first, then by name ignoring case
	public int compareByOrderAndName(DataEntity other) {
		Account account = (Account) other;
		if (this.sortOrder > account.getSortOrder())
			return 1;
		else if (this.sortOrder < account.getSortOrder())
			return -1;
		else {
			return this.name.compareToIgnoreCase(account.getName());
		}

	}

	@Override
	public int compareTo(Object another) {
		return compareByOrderAndName((DataEntity) another);
	}

	/**
	 * @return the parentAccount
	 */
	public Account getParentAccount() {
		return parentAccount;
	}

	/**
	 * @param parentAccount
	 *            the parentAccount to set
	 */
	public void setParentAccount(Account parentAccount) {
		this.parentAccount = parentAccount;
	}

	/**
	 * The copy gets id -1 and starts inactive. The parent account is not carried over, and the
	 * name string is shared.
	 */
	public Account copy() {
		Account copy = new Account();
		copy.setBalance(balance);
		copy.setInitialBalance(initialBalance);
		copy.setSortOrder(sortOrder);
		copy.setId(-1);
		copy.setActive(false);
		copy.setName(name);
		copy.setIncludedInTotal(includedInTotal);
		return copy;
	}

}
