package psv.apps.expmanager.core.bisnessobjects;

import psv.apps.expmanager.core.tables.AccountDataTable;

import unnamed.DataEntity;
import unnamed.DataTable;

/**
 * Sorted by currency, then by name. compareTo casts its argument to Account, so putting other
 * entity types in the same sorted collection throws ClassCastException.
 */
public class Account extends DataEntity {

	private int currencyId;
	private double balance;
	private double initialBalance;
	private boolean isDefault;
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

	public void setCurrencyId(int currencyId) {
		this.currencyId = currencyId;
	}

	public int getCurrencyId() {
		return currencyId;
	}

	public void setInitialBalance(double initialBalance) {
		this.initialBalance = initialBalance;
	}

	public double getInitialBalance() {
		return this.initialBalance;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setIncludedInTotal(boolean includedInTotal) {
		this.includedInTotal = includedInTotal;
	}

	public boolean isIncludedInTotal() {
		return includedInTotal;
	}

	// Orders by currency first, then by name ignoring case
	public int compareByCurrencyAndName(DataEntity other) {
		Account account = (Account) other;
		if (this.currencyId > account.getCurrencyId())
			return 1;
		else if (this.currencyId < account.getCurrencyId())
			return -1;
		else {
			return this.name.compareToIgnoreCase(account.getName());
		}

	}

	@Override
	public int compareTo(Object another) {
		return compareByCurrencyAndName((DataEntity) another);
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
	 * The copy gets id -1 and is not the default. The parent account is not carried over, and the
	 * name string is shared.
	 */
	public Account copy() {
		Account copy = new Account();
		copy.setBalance(balance);
		copy.setInitialBalance(initialBalance);
		copy.setCurrencyId(currencyId);
		copy.setId(-1);
		copy.setDefault(false);
		copy.setName(name);
		copy.setIncludedInTotal(includedInTotal);
		return copy;
	}

}
