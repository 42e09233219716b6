/*
 * On click, builds a multi-choice dialog of all cached account names and pre-checks those already
 * in the "Account" filter. AccountChoiceListener then edits that filter as rows are toggled, and
 * AccountFilterSaveListener refreshes the preference summary when Save is pressed.
 */
package unnamed;

import android.app.AlertDialog;
import android.preference.Preference;

import java.util.Iterator;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.preferences.ExportCSVActivity;
import psv.apps.expmanager.core.bisnessobjects.Account;

public class AccountFilterClickListener implements Preference.OnPreferenceClickListener {

	final ExportCSVActivity activity;

	public AccountFilterClickListener(ExportCSVActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference arg0) {
		EntityList accounts = ExportCSVActivity.getDataBase(activity).loadAllCached(Account.class);
		// items and selected are parallel arrays sized to the account count. With zero accounts,
		// the dialog shows no rows.
		CharSequence[] items = new CharSequence[accounts.size()];
		boolean[] selected = new boolean[items.length];
		Iterator iterator = accounts.iterator();
		int idx = 0;
		while (iterator.hasNext()) {
			items[idx] = ((Account) iterator.next()).getName();
			// Membership is tested by name, so the filter holds account names rather than account
			// objects.
			if (ExportCSVActivity.getFilter(activity).getFilterValues("Account").contains(items[idx]))
				selected[idx] = true;
			else
				selected[idx] = false;
			idx++;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ExportCSVActivity.getActivityContext(activity));
		builder.setTitle(R.string.accounts);
		// The same items array goes to the choice listener, so its `which` index resolves to the
		// right name.
		builder.setMultiChoiceItems(items, selected, new AccountChoiceListener(this, items));
		builder.setPositiveButton(activity.getString(R.string.save), new AccountFilterSaveListener(this));
		AlertDialog alert = builder.create();
		alert.show();
		// Returning true reports the click as handled.
		return true;
	}
}
