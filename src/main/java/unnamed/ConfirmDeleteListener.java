package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.database.SQLException;
import android.widget.Toast;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;

/**
 * "Yes" of the delete confirmation: deletes the entity. The tables refuse (SQLException) to delete
 * an entity that operations or budgets still use; that is shown as an error toast.
 */
public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	private final DataEntity entity;
	private final Context context;

	public ConfirmDeleteListener(DataEntity entity, Context context) {
		this.entity = entity;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			ExpManApp.getInstance().getDataBase().remove(entity);
		} catch (SQLException e) {
			Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show();
		}
	}
}
