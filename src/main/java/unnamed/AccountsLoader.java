/*
 * Specialises the generic entity-list loader for accounts, passing true to its constructor.
 */
package unnamed;

import android.content.Context;

import psv.apps.expmanager.core.bisnessobjects.Account;

public class AccountsLoader extends EntityListLoader<Account> {
	
	public AccountsLoader(Context context) {
		super(context, true);
	}

	


}
