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
		 * Returns the index of the first active account, or -1 when no account is active.
		 */
		public int getSelectedPosition() {
			for (Account acc : items) {
				if (acc.isActive()) {
					return items.indexOf(acc);
				}
			}
			
			return -1;
		}		
	}
