package unnamed;

import android.content.Context;

import psv.apps.expmanager.core.bisnessobjects.Account;

/**
	 * Modified Object List Adapter used to list accounts.
	 *
	 */
	public class AccountSelectAdapter extends EntitySpinnerAdapter<Account> {

		public AccountSelectAdapter(Context context) {
			super(context);
		}
		
		/**
		 * Returns the index of the first default account, or -1 when no account is the default.
		 */
		public int getSelectedPosition() {
			for (Account acc : items) {
				if (acc.isDefault()) {
					return items.indexOf(acc);
				}
			}
			
			return -1;
		}		
	}
