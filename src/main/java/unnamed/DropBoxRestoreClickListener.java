/*
 * Handles the DropBox restore row the same way as the backup row, except that the BackupTask is
 * built with 1 in place of 0.
 */
package unnamed;

import android.preference.Preference;

import psv.apps.expmanager.activities.preferences.DropBoxActivity;

public class DropBoxRestoreClickListener implements Preference.OnPreferenceClickListener {

	final DropBoxActivity activity;

	public DropBoxRestoreClickListener(DropBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The new task replaces any earlier one stored on the activity, so the cancel listeners
		// act on this restore task.
		DropBoxActivity.setTask(activity, new BackupTask(activity, DropBoxActivity.getApi(activity), 1, activity));
		DropBoxActivity.getTask(activity).execute();
		return true;
	}
}
