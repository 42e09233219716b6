/*
 * On click, starts a backup by storing a new ExportImportTask with mode 0 on the activity and then
 * executing it. The task targets "ExpManager.backup" in the activity's folder.
 */
package unnamed;

import android.view.View;

import psv.apps.expmanager.activities.preferences.ExportImport;

public class BackupClickListener implements View.OnClickListener {

	final ExportImport activity;

	public BackupClickListener(ExportImport activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The task is stored first and then fetched back with getTask to run it, so the activity
		// keeps a reference to the task it started.
		ExportImport.setTask(activity, new ExportImportTask(activity, 0, ExportImport.getFolder(activity)
				+ "/ExpManager.backup", null, null, activity));
		ExportImport.getTask(activity).execute();
	}
}
