/*
 * OperationAdapter over the operations that the operation table's loadScheduled(false) returns,
 * fetched once in the constructor. notifyDataSetChanged is redirected to the superclass's refresh.
 */
package unnamed;

import android.content.Context;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.core.tables.OperationDataTable;

public class ScheduledOperationAdapter extends OperationAdapter {

	protected ScheduledOperationAdapter(Context context) {
		super(context, ExpManApp.getInstance()
				.getDataBase()
				.getTable(OperationDataTable.class).loadScheduled(false));
	}

	@Override
	public void notifyDataSetChanged() {
		super.refresh();
	}

}
