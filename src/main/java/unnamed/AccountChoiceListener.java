/*
 * Keeps the "Account" filter values of the export activity in step with a multi-choice dialog.
 * Checking a row adds that account's name to the filter, and unchecking it removes the name.
 */
package unnamed;

import android.content.DialogInterface;

import psv.apps.expmanager.activities.preferences.ExportCSVActivity;

class AccountChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	final AccountFilterClickListener parent;
	final CharSequence[] accountNames;

	AccountChoiceListener(AccountFilterClickListener parent, CharSequence[] accountNames) {
		this.parent = parent;
		this.accountNames = accountNames;
	}

	@Override
	public void onClick(DialogInterface arg0, int which, boolean isChecked) {
		// `which` indexes the same array that labelled the dialog rows, so the name always matches
		// the tapped row. Each change goes straight into the shared filter, before any Save button
		// is pressed.
		if (isChecked)
			ExportCSVActivity.getFilter(parent.activity).getFilterValues("Account").add(accountNames[which].toString());
		else
			ExportCSVActivity.getFilter(parent.activity).getFilterValues("Account").remove(accountNames[which].toString());
	}
}
