/*
 * Applies changes from the export screen's list preferences. It first shows the chosen entry as
 * the summary, then updates the shared filter and params by key: "reporttype", "operationtype" or
 * "periods". For any other key, only the summary changes.
 */
package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.preferences.ExportCSVActivity;
import psv.apps.expmanager.core.utils.Utils;

public class ExportReportTypeListener implements Preference.OnPreferenceChangeListener {

	final ExportCSVActivity activity;

	public ExportReportTypeListener(ExportCSVActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		ListPreference listPref = (ListPreference) preference;
		// The summary is the display entry at the index where newValue sits among the entry
		// values. For example, values {"0","1"} with newValue "1" picks entries[1].
		preference.setSummary(listPref.getEntries()[Utils.indexOfSequence(listPref.getEntryValues(),
				newValue)]);
		// Report type "0" enables the type and account filters; any other value disables them,
		// clears the OpType and Account selections and resets their rows.
		if (listPref.getKey().equals("reporttype"))
			if (newValue.equals("0"))
			{
				// "IsExpIncReport" is kept in the same params map that ExportReportClickListener
				// hands to the export task.
				ExportCSVActivity.getParams(activity).put("IsExpIncReport", true);
				ExportCSVActivity.getOperationTypePreference(activity).setEnabled(true);
				ExportCSVActivity.getAccountsPreference(activity).setEnabled(true);
			}
			else
			{
				ExportCSVActivity.getParams(activity).put("IsExpIncReport", false);
				ExportCSVActivity.getOperationTypePreference(activity).setEnabled(false);
				ExportCSVActivity.getFilter(activity).getFilterValues("OpType").clear();
				// Setting the operation type row back to "-1", with its first entry as summary,
				// keeps its display in line with the now-empty OpType filter.
				ExportCSVActivity.getOperationTypePreference(activity).setValue("-1");
				ExportCSVActivity.getOperationTypePreference(activity).setSummary(
						ExportCSVActivity.getOperationTypePreference(activity).getEntries()[0]);
				ExportCSVActivity.getFilter(activity).getFilterValues("Account").clear();
				ExportCSVActivity.getAccountsPreference(activity).setSummary(R.string.all);
				ExportCSVActivity.getAccountsPreference(activity).setEnabled(false);
			}
		else
			if (listPref.getKey().equals("operationtype"))
			{
				// Operation type holds at most one value: the filter is cleared first, and "-1"
				// leaves it empty, the same state the reporttype reset produces.
				ExportCSVActivity.getFilter(activity).getFilterValues("OpType").clear();
				if (!newValue.equals("-1"))
					ExportCSVActivity.getFilter(activity).getFilterValues("OpType").add((String) newValue);
			}
			else
				if (listPref.getKey().equals("periods"))
				{
					// Periods likewise hold exactly one value, which is replaced on every change.
					ExportCSVActivity.getFilter(activity).getFilterValues("Periods").clear();
					ExportCSVActivity.getFilter(activity).getFilterValues("Periods").add((String) newValue);
				}
		// Returning true lets the preference store newValue.
		return true;
	}
}
