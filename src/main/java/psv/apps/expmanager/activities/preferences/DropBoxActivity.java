/*
 * Preference screen that links the app to a Dropbox account and offers backup and restore to it.
 * onCreate builds the session, with stored access tokens when both are present in the private
 * "prefs" file. It also wires the status, save and restore rows to listeners, which reach back in
 * through the static accessors. onResume completes a pending authentication, stores the new tokens
 * and sets the rows to match. A running BackupTask is detached and handed over across
 * configuration changes, reattached in onStart, and cancelled in onDestroy in all other cases. It
 * reports through onTaskFinished and the two progress dialogs.
 */
package psv.apps.expmanager.activities.preferences;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.AccessTokenPair;
import unnamed.AccessType;
import unnamed.AppKeyPair;
import unnamed.AsyncDialogTask;
import unnamed.BackupTask;
import unnamed.CancelTaskClickListener;
import unnamed.CancelTaskDialogListener;
import unnamed.DropBoxBackupClickListener;
import unnamed.DropBoxRestoreClickListener;
import unnamed.DropBoxSessionHandle;
import unnamed.DropBoxToggleListener;
import unnamed.DropboxClient;
import unnamed.TaskCallback;
import unnamed.TokenPair;

public class DropBoxActivity extends PreferenceActivity implements TaskCallback {
	/**
	 * Mirrors the shown link state. Only setConnected sets it, and isLinked reads it.
	 */
	private boolean connected;

	private CheckBoxPreference statusPreference;
	private Preference savePreference;
	private Preference restorePreference;

	private DropboxClient<DropBoxSessionHandle> dropboxClient;

	/**
	 * The backup or restore task in progress, if any. The listeners set it through setTask.
	 */
	private BackupTask task;

	private static final AccessType accessType = AccessType.APP_FOLDER;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// A running task is detached from this instance before it is handed over. A finished task
		// is still returned, but onStart does not reattach it.
		if ((task != null) && (task.getStatus() == AsyncTask.Status.RUNNING)) {
			task.detach();
		}

		return task;
	}

	@Override
	protected void onStart() {
		// Only a task handed over by the previous instance replaces the field, so a return to a
		// screen that was only stopped keeps its own task. The task is reattached only while
		// still running.
		if (getLastNonConfigurationInstance() != null) {
			task = (BackupTask) getLastNonConfigurationInstance();
		}

		if ((task != null) && (task.getStatus() == AsyncTask.Status.RUNNING)) {
			task.attach(this, this);
		}

		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// A task handed over to the instance recreated for a configuration change keeps running.
		if ((task != null) && (task.getStatus() == AsyncTask.Status.RUNNING) && !isChangingConfigurations()) {
			task.cancel(true);
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When authentication succeeded, the tokens are stored and the screen shows connected.
		// Otherwise it shows whether the session is linked (by tokens stored earlier).
		DropBoxSessionHandle session = dropboxClient.getSession();

		if (session.authenticationSuccessful()) {
			try {
				session.finishAuthentication();
				TokenPair tokens = session.getAccessTokenPair();
				// Both parts are written to "prefs", so the next buildSession starts an already
				// linked session.
				storeKeys(tokens.key,tokens.secret);
				setConnected(true);
			}
			catch (IllegalStateException e) {
				// On failure only the toast appears, and the rows keep their previous state.
				showToast("Couldn't authenticate with Dropbox:"
						+ e.getLocalizedMessage());
				Log.i("Expense Manager", "Error authenticating", e);
			}
		}
		else {
			setConnected(session.isLinked());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(Utils.getThemeStyle(this));
		// The theme is set before super.onCreate so that it applies to the views the superclass
		// builds.
		super.onCreate(savedInstanceState);
		Utils.updateCurrentScreen(DropBoxActivity.class.getSimpleName());
		addPreferencesFromResource(R.xml.dropboxprefs);

		final ListView lv = getListView();
		((View) lv.getParent()).setBackgroundResource(R.color.pref_bg_color);
		lv.setBackgroundResource(R.drawable.prefslist_bg);
		lv.setDivider(getResources().getDrawable(R.drawable.old_list_divide));
		lv.setDividerHeight(2);

		// Must run before onResume, which reads dropboxClient.
		DropBoxSessionHandle session = buildSession();
		dropboxClient = new DropboxClient<DropBoxSessionHandle>(session);
		
		statusPreference = (CheckBoxPreference) findPreference("dropbox_status");
		// These listeners receive this activity and work on it through the static accessors below.
		statusPreference.setOnPreferenceChangeListener(new DropBoxToggleListener(this));

		savePreference = findPreference("save");
		savePreference.setOnPreferenceClickListener(new DropBoxBackupClickListener(this));

		restorePreference = findPreference("restore");
		restorePreference.setOnPreferenceClickListener(new DropBoxRestoreClickListener(this));
	}

	private DropBoxSessionHandle buildSession() {
		AppKeyPair appKeys = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
		String[] stored = loadStoredKeys();

		DropBoxSessionHandle session;

		// Stored tokens give a session that starts linked. Without them, the session needs
		// authentication.
		if (stored != null) {
			AccessTokenPair accessToken = new AccessTokenPair(stored[0],stored[1]);
			session = new DropBoxSessionHandle(appKeys,accessType, accessToken);
		}
		else {
			session = new DropBoxSessionHandle(appKeys, accessType);
		}

		return session;
	}

	private String[] loadStoredKeys() {
		SharedPreferences prefs = getSharedPreferences("prefs",Context.MODE_PRIVATE);
		String key = prefs.getString("ACCESS_KEY", null);
		String secret = prefs.getString("ACCESS_SECRET", null);

		// Both key and secret must be present. Either one alone counts as no stored tokens and
		// gives null.
		if ((key != null) && (secret != null)) {
			String[] ret = new String[2];
			ret[0] = key;
			ret[1] = secret;
			return ret;
		}

		return null;
	}

	private void unlinkAccount() {
		dropboxClient.getSession().unlink();
		clearSession();
		setConnected(false);
	}

	private void clearSession() {
		SharedPreferences prefs = getSharedPreferences("prefs",Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		// Clears every entry in the "prefs" file, not just the two token keys.
		edit.clear();
		edit.commit();
	}

	private void setConnected(boolean connected) {
		this.connected = connected;
		// Keeps the checkbox, its summary and the save and restore rows in step with the link
		// state. Save and restore are enabled only while linked.
		statusPreference.setChecked(connected);
		savePreference.setEnabled(connected);
		restorePreference.setEnabled(connected);

		if (connected) {
			statusPreference.setSummary(R.string.connected);
		}
		else {
			statusPreference.setSummary(R.string.disconnected);
		}
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.show();
	}

	private void storeKeys(String key, String secret) {
		SharedPreferences prefs = getSharedPreferences("prefs",Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.putString("ACCESS_KEY", key);
		edit.putString("ACCESS_SECRET", secret);
		edit.commit();
	}

	/**
	 * These static accessors give the listener classes access to private state.
	 */
	public static boolean isLinked(DropBoxActivity obj){
		return obj.connected;
	}

	public static void unlink(DropBoxActivity obj){
		obj.unlinkAccount();
	}

	public static DropboxClient getApi(DropBoxActivity obj){
		return obj.dropboxClient;
	}

	public static BackupTask getTask(DropBoxActivity obj){
		return obj.task;
	}

	public static BackupTask setTask(DropBoxActivity obj,BackupTask task){
		obj.task = task;
		return task;
	}

	@Override
	public void onTaskFinished(AsyncDialogTask task,boolean successful) {
		if (successful) {
			showToast(getString(R.string.success));
		}
		else {
			// A failed task shows its own result message.
			showToast(task.getResultMessage());
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;

		switch (id) {
		// Dialog 0 shows determinate progress out of 100 with a cancel button. Dialog 1 is
		// indeterminate and shows the task's message.
		case 0:
			dialog = new ProgressDialog(this);
			dialog.setMax(100);
			dialog.setTitle(R.string.loading);
			dialog.setMessage("/ExpManager.backup");
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setCancelable(false);
			dialog.setButton(getString(android.R.string.cancel),new CancelTaskDialogListener(this));
			break;

		case 1:
			dialog = new ProgressDialog(this);
			dialog.setTitle(R.string.loading);
			dialog.setMessage(getString(R.string.waitloadreport));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setButton(getString(android.R.string.cancel),new CancelTaskClickListener(this));
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
			ProgressDialog progress = (ProgressDialog) dialog;
			Integer value = null;
			try{
				// The task's message is read as a percentage. If it does not parse as an integer,
				// the bar shows 1: for example, "42" gives 42 and "abc" gives 1.
				value = Integer.parseInt(task.getMessage());
			}
			catch(Exception ex){
				;
			}
			progress.setProgress(value != null ? value : 1);
			break;

		case 1:
			((ProgressDialog) dialog).setMessage(task.getMessage());
			break;
		}
	}
}
