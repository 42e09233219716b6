/*
 * Keeps selection off currency total rows. When a header is selected, selection moves to the next
 * row, which is always the first account of that group.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class HeaderSkipListener implements AdapterView.OnItemSelectedListener {
	
	final AccountsFragment owner;

	HeaderSkipListener(AccountsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows are the only rows with a negative id.
		if (owner.adapter.getAccount(position).getId() < 0) {
			owner.listView.setSelection(position + 1);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
