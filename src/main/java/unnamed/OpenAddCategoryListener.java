/*
 * Opens AddCategoryDialog for a result with request code 745 and passes the current type position
 * as "operationType". The fragment's onActivityResult then selects the new category on the side
 * that holds categories for that type.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import psv.apps.expmanager.activities.categories.AddCategoryDialog;

class OpenAddCategoryListener implements View.OnClickListener {

	private final AddEditOperationFragment fragment;

	public OpenAddCategoryListener(final AddEditOperationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(fragment.getActivity(),
				AddCategoryDialog.class);
		intent.putExtra("operationType",
				fragment.operationTypeSpinner.getSelectedItemPosition());
		fragment.startActivityForResult(intent, 745);
	}
}
