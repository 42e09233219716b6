/*
 * Backs up app data to a Dropbox path or restores it from there, as an asynchronous task chosen by
 * an operation code. Code 0 exports data to a local backup file and uploads it, and code 1
 * downloads that file and imports it. The background work runs through doInBackground into
 * runOperation, while progress strings and the final Boolean reach the UI thread through
 * onProgressUpdate and onPostExecute. The operation code also serves as the dialog id, so the
 * dialog shown before and during the work is the one dismissed at the end. resultMessage carries
 * any failure text to the callback.
 */
package unnamed;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;

public class BackupTask extends AsyncDialogTask
{

	/**
	 * Selects the work in runOperation and is also the id of the dialog the activity shows and
	 * dismisses.
	 */
	private int operation;
	/**
	 * Kept in a field so onCancelled can abort an upload that is still running.
	 */
	private UploadRequest uploadRequest;
	private DropboxClient<?> dropboxClient;

	private String backupDirectory = ExpManApp.getInstance().getExternalFilesDir(null).toString() + "/ExpManager/backup";


	public BackupTask(final Activity activity, final DropboxClient<?> dropboxClient, final int operation, final TaskCallback callback) {
		super(activity, callback);
		this.dropboxClient = dropboxClient;
		this.operation = operation;
	}


	@Override
	protected void setWaitMessage() {
		if(getActivity() != null)
			message = getActivity().getString(R.string.waitloadreport);
	}


	protected Boolean runOperation(final Void... params) {
		switch (operation) {
			case 0: // upload
				return uploadBackup();
			case 1: // download and restore
				// Publishes the wait message before the download, so the dialog shows it during a
				// restore.
				publishProgress(new String[]{getMessage()});
				return restoreBackup();
			default:
				return false;
		}
	}


	@Override
	protected void onPreExecute() {
		setWaitMessage();
		resultMessage = "";
		getActivity().showDialog(operation);
	}


	@Override
	protected void updateProgress(final String... progress) {
		// Each progress string replaces message, and the dialog is shown again under the same id;
		// during an upload the string is a percentage.
		message = progress[0];
		getActivity().showDialog(operation);
	}


	@Override
	protected void notifyResult(final Boolean result) {
		// Dismisses the dialog before calling back, then clears message so a later run does not
		// start with stale text.
		getActivity().dismissDialog(operation);
		getCallback().onTaskFinished(this, result);
		message = null;
	}


	private boolean uploadBackup() {
		FileInputStream fis = null;
		try {
			// Create backups/ dir if it isn't already there
			File backupFolder = new File(backupDirectory);
			if (!backupFolder.exists()) {
				backupFolder.mkdirs();
			}

			// Writes the full export to the same path that is then opened and uploaded.
			ExportImportTask.exportData(getActivity(), backupDirectory + "/ExpManager.backup", null);

			// Open and send file request
			File file = new File(backupDirectory + "/ExpManager.backup");
			fis = new FileInputStream(file);
			uploadRequest = dropboxClient.createUploadRequest("/ExpManager.backup", fis, file.length(), new ProgressListener() {
				@Override
				public long getPollInterval() {
					return 500;
				}

				@Override
				public void onProgress(final long bytesWritten, final long totalBytes) {
					// Computes the percentage against the local file size, rounding by adding 0.5
					// before truncating: 512 of 2048 bytes gives 25.0 + 0.5, stored as 25.
					publishProgress(new String[]{String.valueOf((int)(100.0 * bytesWritten / file.length() + 0.5))});
				}
			});

			// A null request skips the upload, but 100 is still published and true is returned.
			if (uploadRequest != null) {
				uploadRequest.upload();
			}
			publishProgress(new String[]{"100"});

		} catch (AuthException e) {
			resultMessage = "This app wasn't authenticated properly.";
			return false;
		} catch (FileTooLargeException e) {
			resultMessage = "This file is too big to upload";
			return false;
		} catch (UploadCanceledException e) {
			resultMessage = "Upload canceled";
			return false;
		} catch (ServerException e) {
			if (e.statusCode == 401 || e.statusCode == 403 || e.statusCode == 404) {
			} else if (e.statusCode == 507) {
			}

			// Uses the server body's user-facing text if present, otherwise its error message.
			resultMessage = (e.body.userMessage != null ? e.body.userMessage : e.body.errorMessage);
			return false;
		} catch (NetworkException e) {
			resultMessage = "Network error.  Try again.";
			return false;
		} catch (DropboxException e) {
			resultMessage = "Dropbox error.  Try again.";
			return false;
		} catch (GenericException e) {
			resultMessage = "Unknown error.  Try again.";
			return false;
		} catch (FileNotFoundException e) {
			resultMessage = e.getMessage();
			return false;
		} catch (IOException e) {
			resultMessage = e.getMessage();
			return false;
		} finally {
			// Closed after every upload, successful or not; a failed close changes no result.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}


	private boolean restoreBackup() {
		FileOutputStream fos = null;
		setWaitMessage();

		// Create backups/ dir if it isn't already there
		File backupFolder = new File(backupDirectory);
		if (!backupFolder.exists()) {
			backupFolder.mkdirs();
		}

		File file = new File(backupDirectory + "/ExpManager.backup");
		// The download goes to a file beside the local backup and replaces it only once complete.
		File download = new File(backupDirectory + "/ExpManager.backup.download");
		try {
			// Download the backup file
			fos = new FileOutputStream(download);
			// If closing the stream fails, the finally block returns false with that message, even
			// after a successful download.
			dropboxClient.downloadFile("/ExpManager.backup", null, fos, null);
		} catch (GenericException e) {
			resultMessage = e.getMessage();
			return false;
		} catch (FileNotFoundException e) {
			resultMessage = e.getMessage();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					resultMessage = e.getMessage();
					return false;
				}
			}
		}
		// Reached only after the download and the close have both succeeded.
		download.renameTo(file);


		// Marks the three data groups for the import.
		HashMap properties = new HashMap<String, Boolean>();
		properties.put("Operations", true);
		properties.put("Budgets", true);
		properties.put("ReportSaves", true);

		// A cancelled task skips the import and returns false; an import failure puts its message
		// in resultMessage.
		if (!isCancelled()) {
			try {
				ExportImportTask.importData(ExpManApp.getInstance(), backupDirectory + "/ExpManager.backup", properties, null);
			} catch (Exception ex) {
				resultMessage = ex.getMessage();
				return false;
			}
			return true;
		}
		return false;
	}


	@Override
	protected void onCancelled() {
		// uploadRequest is set only by an upload, so cancelling a restore aborts nothing here.
		resultMessage = "Canceled";
		if (uploadRequest != null) {
			uploadRequest.abort();
		}
		super.onCancelled();
	}


	@Override
	protected Object doInBackground(final Object[] params) {
		// Calls runOperation with no arguments, so params are not used.
		return runOperation();
	}


	@Override
	protected void onPostExecute(final Object result) {
		notifyResult((Boolean) result);
	}


	@Override
	protected void onProgressUpdate(final Object[] values) {
		updateProgress((String[]) values);
	}

}
