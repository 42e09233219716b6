/*
 * Updates the accounts preference summary when the dialog's Save button is pressed. It shows the
 * collected names, or the "all" string when none are chosen.
 */
package unnamed;

import android.content.DialogInterface;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.preferences.ExportCSVActivity;

class AccountFilterSaveListener implements DialogInterface.OnClickListener {

	final AccountFilterClickListener parent;

	AccountFilterSaveListener(AccountFilterClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// An empty filter places no account restriction, so the summary reads "all" rather than
		// the collection's text form.
		if (!ExportCSVActivity.getFilter(parent.activity).getFilterValues("Account").isEmpty())
			ExportCSVActivity.getAccountsPreference(parent.activity).setSummary(
					ExportCSVActivity.getFilter(parent.activity).getFilterValues("Account").toString());
		else
			ExportCSVActivity.getAccountsPreference(parent.activity).setSummary(R.string.all);
	}

}
