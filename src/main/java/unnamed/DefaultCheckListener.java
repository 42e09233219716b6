/*
 * Forwards one account's radio-button change to its adapter, except while the adapter is binding a
 * row, when setChecked would otherwise trigger a change.
 */
package unnamed;

import android.widget.CompoundButton;

import psv.apps.expmanager.core.bisnessobjects.Account;

class DefaultCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final AccountListAdapter owner;
	final Account account;

	DefaultCheckListener(AccountListAdapter owner, Account account) {
		this.owner = owner;
		this.account = account;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!owner.inViewBinding) {
			owner.applyDefault(account, isChecked);
		}
	}

	
}
