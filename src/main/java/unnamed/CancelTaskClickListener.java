/*
 * When the dialog button is pressed, cancels the DropBox activity's current task, passing false to
 * cancel.
 */
package unnamed;

import android.content.DialogInterface;

import psv.apps.expmanager.activities.preferences.DropBoxActivity;

public class CancelTaskClickListener implements DialogInterface.OnClickListener {

	private final DropBoxActivity activity;

	public CancelTaskClickListener(DropBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The null check makes a press before any task has been stored a no-op.
		if (DropBoxActivity.getTask(activity) != null)
			DropBoxActivity.getTask(activity).cancel(false);
	}
}
