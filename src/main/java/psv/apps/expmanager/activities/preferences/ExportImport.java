/*
 * Runs the screen that shows where backups are kept and hands the export and import buttons to
 * their click listeners, which reach this activity's state through the static getters. One
 * ExportImportTask is kept per screen: it is handed to the next instance in
 * onRetainCustomNonConfigurationInstance, reattached in onStart if it is still running, and
 * cancelled in onDestroy unless the activity is being recreated. While the task runs, dialog 1010
 * shows the task's current message, and onTaskFinished reports the outcome as a toast.
 */
package psv.apps.expmanager.activities.preferences;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.BackupClickListener;
import unnamed.ImportClickListener;
import unnamed.AsyncDialogTask;
import unnamed.TaskCallback;
import unnamed.ExportImportTask;

public class ExportImport extends ActionBarActivity
        implements TaskCallback {

    /**
     * Set to this activity in onCreate and used for the result toasts and by outside code through
     * getActivityContext.
     */
    private Context context;
    /**
     * Folder only, without the file name, as built in onCreate; getFolder hands it out as is.
     */
    private String backupPath;
    private ExportImportTask task;

    /**
     * getParams returns this same map, not a copy, so entries put there by one caller are seen by
     * every later caller during this activity's life.
     */
    private HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();

    /**
     * Stores the task on the activity and returns the same object, so a caller can keep a
     * reference and start it in one expression.
     */
    public static ExportImportTask setTask(final ExportImport activity,
                                           final ExportImportTask task) {
        activity.task = task;
        return task;
    }

    public static String getFolder(final ExportImport activity) {
        return activity.backupPath;
    }

    public static ExportImportTask getTask(final ExportImport activity) {
        return activity.task;
    }

    public static Context getActivityContext(final ExportImport activity) {
        return activity.context;
    }

    public static HashMap getParams(final ExportImport activity) {
        return activity.checkedStates;
    }

    /**
     * A running task is detached before it is handed over, and onStart of the next instance
     * reattaches it. A task that has finished, or a null one, is still returned, and onStart then
     * stores it without reattaching.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        if (task != null) {
            final AsyncTask.Status taskStatus = task.getStatus();
            if (taskStatus == AsyncTask.Status.RUNNING) {
                task.detach();
            }
        }
        return task;
    }

    @Override
    protected void onStart() {
        // Only a task handed over by the previous instance replaces the field, so a return to a
        // screen that was only stopped keeps its own task. Only a task that is still running is
        // reattached.
        if (getLastCustomNonConfigurationInstance() != null) {
            task = (ExportImportTask) getLastCustomNonConfigurationInstance();
        }
        if (task != null) {
            final AsyncTask.Status taskStatus = task.getStatus();
            if (taskStatus == AsyncTask.Status.RUNNING) {
                task.attach(this, this);
            }
        }
        super.onStart();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        //Set theme
        setTheme(Utils.getThemeStyle(this));
        super.onCreate(savedInstanceState);
        Utils.updateCurrentScreen(ExportImport.class.getSimpleName());
        setContentView(R.layout.exportimport);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Kept in a field so code outside the activity can get it through getActivityContext.
        context = this;

        // Folder in the app's external storage. The file name is appended only for the displayed path.
        backupPath = getExternalFilesDir(null).toString() +
                "/ExpManager/backup";
        TextView filePath = (TextView) findViewById(R.id.FilePathField);
        filePath.setText(backupPath + "/ExpManager.backup");
        findViewById(R.id.ExportButton).
                setOnClickListener(new BackupClickListener(this));
        findViewById(R.id.ImportButton).
                setOnClickListener(new ImportClickListener(this));

        //Create path to backup folder
        final File outputFolder = new File(backupPath);
        if (!outputFolder.exists()) {
            outputFolder.mkdirs();
        }
    }

    @Override
    protected void onDestroy() {
        // A task still running when the activity is destroyed is cancelled, and its thread may be
        // interrupted, unless the activity is recreated for a configuration change and hands the
        // task over.
        if (task != null) {
            final AsyncTask.Status taskStatus = task.getStatus();
            if (taskStatus == AsyncTask.Status.RUNNING && !isChangingConfigurations()) {
                task.cancel(true);
            }
        }
        super.onDestroy();
    }

    /**
     * Only the success flag is read: true shows R.string.success, false shows R.string.error, and
     * the finished task itself is ignored.
     */
    @Override
    public void onTaskFinished(final AsyncDialogTask finishedTask, final boolean success) {
        if (success) {
            Toast.makeText(context, R.string.success, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        ProgressDialog dialog = null;
        // Only id 1010 builds a dialog. Any other id returns null.
        switch (id) {
            // progress dialog of the running task
            case 1010:
                dialog = new ProgressDialog(this);
                dialog.setTitle(R.string.loading);
                dialog.setMessage(getString(R.string.loading));
                dialog.setIndeterminate(true);
                // The dialog cannot be dismissed with Back, so it stays up until the task code
                // removes it.
                dialog.setCancelable(false);
                break;
        }
        return dialog;
    }

    /**
     * Runs each time dialog 1010 is shown, so the text follows the current task's message. Without
     * a task, the plain loading text is shown.
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        switch (id) {
            case 1010:
                final String message = task != null ? task.getMessage()
                        : getString(R.string.loading);
                ((ProgressDialog) dialog).setMessage(message);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
