/*
 * Handles the DropBox backup row: it creates a BackupTask with the activity's API object and the
 * value 0, stores it on the activity, and executes it.
 */
package unnamed;

import android.preference.Preference;

import psv.apps.expmanager.activities.preferences.DropBoxActivity;

public class DropBoxBackupClickListener implements Preference.OnPreferenceClickListener {

	final DropBoxActivity activity;

	public DropBoxBackupClickListener(DropBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Storing the task before executing lets CancelTaskClickListener and
		// CancelTaskDialogListener reach it through DropBoxActivity.getTask.
		DropBoxActivity.setTask(activity, new BackupTask(activity, DropBoxActivity.getApi(activity), 0, activity));
		DropBoxActivity.getTask(activity).execute();
		return true;
	}
}
