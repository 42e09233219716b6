/*
 * When an operation row is tapped, opens AddEditOperationActivity with that operation's id and the
 * result of Utils.getAl as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import psv.apps.expmanager.activities.operations.AddEditOperationActivity;
import psv.apps.expmanager.core.utils.Utils;

class OperationItemClickListener implements AdapterView.OnItemClickListener {

	final OperationListFragment parent;

	OperationItemClickListener(OperationListFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
		Intent showDetalis = new Intent(parent.getActivity(), AddEditOperationActivity.class);
		// The row position goes through the adapter to find the operation, so the id sent under
		// "psv.apps.expmanager.id" belongs to the tapped row.
		showDetalis.putExtra("psv.apps.expmanager.id", parent.adapter.getOperation(position).getId());
		showDetalis.putExtra("psv.apps.expmanager.AF", Utils.getAl(parent.getActivity()));
		parent.startActivity(showDetalis);
	}

}
