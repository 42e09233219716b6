/*
 * Cancels whatever task the DropBox activity currently holds when the dialog button is pressed,
 * calling cancel(false).
 */
package unnamed;

import android.content.DialogInterface;

import psv.apps.expmanager.activities.preferences.DropBoxActivity;

public class CancelTaskDialogListener implements DialogInterface.OnClickListener {

	private final DropBoxActivity activity;

	public CancelTaskDialogListener(DropBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// getTask returns null until a backup or restore listener has stored a task, so the call
		// is skipped in that case.
		if (DropBoxActivity.getTask(activity) != null)
			DropBoxActivity.getTask(activity).cancel(false);
	}
}
