/*
 * Turns a tap on an account row into a filtered operations view. It clears the operations page's
 * report filter, adds the tapped account's name as the "Account" filter value, refreshes the
 * operations adapter if one exists and then switches to the operations page.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.core.bisnessobjects.Account;

class AccountItemClickListener implements AdapterView.OnItemClickListener {

	final AccountsFragment owner;
	
	AccountItemClickListener(AccountsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The cast assumes the fragment is hosted by MainActivity; any other host throws
		// ClassCastException here.
		MainActivity mainActivity = (MainActivity) owner.getActivity();
		ReportFilter filter = mainActivity.getOperationsPage().getFilter();
		filter.reset();
		filter.getFilterValues("Account").add(
				((Account) parent.getItemAtPosition(position)).getName());	
		OperationAdapter adapter = mainActivity.getOperationsPage()
				.getAdapter();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		mainActivity.showOperations();
	}
}
