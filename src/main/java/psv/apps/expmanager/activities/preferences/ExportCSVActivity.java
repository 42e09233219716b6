/*
 * Preference screen that exports a report to a CSV file under the app's external files directory.
 * onCreate sets the export folder and the default file name. It also sets filterFlags, a
 * ReportFilter holding the first period, and each choice row to its first entry. The row listeners
 * and the generate listener then read and change this state through the static accessors.
 * Generating runs an ExportImportTask that is detached and handed over across configuration
 * changes, reattached in onStart and cancelled in onDestroy otherwise. Progress is shown in dialog
 * 1010, and a toast reports the result.
 */
package psv.apps.expmanager.activities.preferences;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.AccountFilterClickListener;
import unnamed.AsyncDialogTask;
import unnamed.ExportImportTask;
import unnamed.ExportReportClickListener;
import unnamed.ExportReportTypeListener;
import unnamed.ReportFilter;
import unnamed.TaskCallback;

public class ExportCSVActivity extends PreferenceActivity implements TaskCallback {
	private DataBase dataBase;
	private ReportFilter filters;

	private ListPreference reportTypePreference;
	private ListPreference operationTypePreference;
	private Preference accountsPreference;
	private ListPreference periodPreference;
	
	/**
	 * These field initializers run at construction, before onCreate fills the other fields.
	 */
	Preference.OnPreferenceClickListener accountsClickListener = new AccountFilterClickListener(this);
	Preference.OnPreferenceClickListener generateClickListener = new ExportReportClickListener(this);
	
	/**
	 * Set to this in onCreate and used for the result toasts.
	 */
	private Context context;
	/**
	 * Flags handed to the listeners through getParams. They start with IsExpIncReport set to true.
	 */
	private HashMap<String, Boolean> filterFlags;
	private ExportImportTask reportTask;
	private String exportDirectory;
	/**
	 * Begins with a slash because it is appended directly to exportDirectory.
	 */
	private String reportFileName;

	public static Context getActivityContext(ExportCSVActivity obj){
		return obj.context;
	}
	
	public static HashMap getParams(ExportCSVActivity obj){
		return obj.filterFlags;
	}
	
	public static String getFolder(ExportCSVActivity obj){
		return obj.exportDirectory;
	}
	
	public static String getFileName(ExportCSVActivity obj){
		return obj.reportFileName;
	}
	
	public static String setFileName(ExportCSVActivity obj,String fileName){
		obj.reportFileName = fileName;
		return fileName;
	}
	
	public static DataBase getDataBase(ExportCSVActivity obj){
		return obj.dataBase;
	}
	
	public static ReportFilter getFilter(ExportCSVActivity obj){
		return obj.filters;
	}
	
	public static Preference getAccountsPreference(ExportCSVActivity obj){
		return obj.accountsPreference;
	}
	
	public static ExportImportTask getTask(ExportCSVActivity obj){
		return obj.reportTask;
	}
	
	public static ExportImportTask setTask(ExportCSVActivity obj,ExportImportTask task){
		obj.reportTask = task;
		return task;
	}
	
	public static ListPreference getOperationTypePreference(ExportCSVActivity obj){
		return obj.operationTypePreference;
	}
	
	/**
	 * One listener serves the report type, operation type and period rows.
	 */
	private Preference.OnPreferenceChangeListener changeListener = new ExportReportTypeListener(this);

	@Override
	public Object onRetainNonConfigurationInstance() {
		// A running task is detached before it is handed to the recreated instance. A finished
		// task is returned as well but not reattached.
		if ((reportTask != null) && (reportTask.getStatus() == AsyncTask.Status.RUNNING)) {
			reportTask.detach();
		}

		return reportTask;
	}
	
	@Override
	protected void onStart() {
		// Only a task handed over by the previous instance replaces the field, so a return to a
		// screen that was only stopped keeps its own task.
		if (getLastNonConfigurationInstance() != null) {
			reportTask = (ExportImportTask) getLastNonConfigurationInstance();
		}

		if ((reportTask != null) && (reportTask.getStatus() == AsyncTask.Status.RUNNING)) {
			reportTask.attach(this , this);
		}

		super.onStart();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(Utils.getThemeStyle(this));
		super.onCreate(savedInstanceState);
		Utils.updateCurrentScreen(ExportCSVActivity.class.getSimpleName());
		addPreferencesFromResource(R.xml.exportcsvprefs);
		
		final ListView lv = getListView();
		((View) lv.getParent()).setBackgroundResource(R.color.pref_bg_color);
		lv.setBackgroundResource(R.drawable.prefslist_bg);
		lv.setDivider(getResources().getDrawable(R.drawable.old_list_divide));
		lv.setDividerHeight(2);

		this.context = this;
		dataBase = ExpManApp.getInstance().getDataBase();
		// The report path is this folder plus reportFileName, for example <files
		// dir>/ExpManager/export/ExpManagerReport.csv.
		exportDirectory = getExternalFilesDir(null).toString()+ "/ExpManager/export";
		reportFileName = "/ExpManagerReport.csv";

		filterFlags = new HashMap<String,Boolean>();
		filterFlags.put("IsExpIncReport",true);
		filters = new ReportFilter();
		// The period filter starts at the first piriodlist entry, matching the period row.
		filters.getFilterValues("Periods").add(getResources().getStringArray(R.array.piriodlist)[0].toString());

		reportTypePreference = (ListPreference) findPreference("reporttype");
		reportTypePreference.setOnPreferenceChangeListener(changeListener);

		operationTypePreference = (ListPreference) findPreference("operationtype");
		operationTypePreference.setOnPreferenceChangeListener(changeListener);

		accountsPreference = findPreference("accounts_multi");
		accountsPreference.setOnPreferenceClickListener(accountsClickListener);

		periodPreference = (ListPreference) findPreference("periods");
		periodPreference.setOnPreferenceChangeListener(changeListener);

		Preference preference = findPreference("generatereport");
		// The generate row shows the full target path as its summary.
		preference.setSummary(exportDirectory + reportFileName);
		preference.setOnPreferenceClickListener(generateClickListener);
				
		File dir = new File(exportDirectory);

		// Creates the folder, with any missing parents, only when it is absent.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// The widgets start at their first entries, as the new filters and filterFlags do.
		reportTypePreference.setValue("0");
		reportTypePreference.setSummary(getResources().getStringArray(R.array.reportcsvtype)[0]);

		// The operation type starts at value "-1", labelled with the first csvtypelist entry.
		operationTypePreference.setValue("-1");
		operationTypePreference.setSummary(getResources().getStringArray(R.array.csvtypelist)[0]);

		String period = getResources().getStringArray(R.array.piriodlist)[0];
		// The period row stores the label text itself as its value.
		periodPreference.setValue(period);
		periodPreference.setSummary(period);
	}
	
	@Override
	protected void onDestroy() {
		// A task handed over to the instance recreated for a configuration change keeps running.
		if ((reportTask != null) && (reportTask.getStatus() == AsyncTask.Status.RUNNING) && !isChangingConfigurations()) {
			reportTask.cancel(true);
		}

		super.onDestroy();
	}

	@Override
	public void onTaskFinished(AsyncDialogTask task, boolean success) {
		// The toast shows only success or error and carries no task message.
		if(success) {
			Toast.makeText(context, R.string.success, Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;

		switch(id) {
		// 1010 is the only id handled, and any other id gives a null dialog.
		case 1010:
			dialog = new ProgressDialog(this);
			dialog.setTitle(R.string.loading);
			dialog.setMessage(getString(R.string.loading));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
		// Shows the task's current message, or the generic loading text when no task is set.
		case 1010:
			((ProgressDialog) dialog).setMessage(reportTask != null ? reportTask.getMessage() : getString(R.string.loading));
			break;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
