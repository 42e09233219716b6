/*
 * On click, runs the CSV report export when at least one cached account exists. Otherwise it shows
 * the export-failure toast and creates no task.
 */
package unnamed;

import android.preference.Preference;
import android.widget.Toast;

import java.util.Date;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.preferences.ExportCSVActivity;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.utils.Utils;

public class ExportReportClickListener implements Preference.OnPreferenceClickListener {

	final ExportCSVActivity activity;

	public ExportReportClickListener(ExportCSVActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference arg0) {
		// With an empty account list, no file name is set and no task is started.
		if (!ExportCSVActivity.getDataBase(activity).loadAllCached(Account.class).isEmpty())
		{
			// Each export gets a timestamped name, "/ExpManagerReport-<timestamp>.csv". The
			// leading slash joins it to the folder path, and it is set before getFileName reads it
			// just below.
			ExportCSVActivity.setFileName(activity, "/ExpManagerReport-" + Utils.formatTimestamp(new Date()) + ".csv");
			// Mode 2 with the current filter and params, so the values set by the export screen's
			// preferences reach the task here.
			ExportCSVActivity
					.setTask(activity,
							new ExportImportTask(activity, 2,
									ExportCSVActivity.getFolder(activity) + ExportCSVActivity.getFileName(activity),
									ExportCSVActivity.getFilter(activity),
									ExportCSVActivity.getParams(activity), activity));
					ExportCSVActivity.getTask(activity).execute();
		}
		else
			Toast.makeText(ExportCSVActivity.getActivityContext(activity) , R.string.exporttoexcelfail, Toast.LENGTH_LONG).show();
		return true;
	}
}
