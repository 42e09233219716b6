/*
 * Writes a backup of the app's data to a fixed file under the app's external files directory, on
 * an IntentService worker thread, after creating the backup folder, and logs how long the export
 * took.
 */
package psv.apps.expmanager.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import unnamed.ExportImportTask;

public class BackupService extends IntentService {

	public BackupService() {
		super("BackupService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Log.w("ExpManager", "BackupService started");

		final String folderPath = getExternalFilesDir(null)
				.toString() + "/ExpManager/backup";

		File fol = new File(folderPath);
		if (!fol.exists()) {
			fol.mkdirs();
		}

		try {
			long start = System.currentTimeMillis();

			ExportImportTask.exportData(this,
					folderPath + "/ExpManager.backup", null);

			long stop = System.currentTimeMillis();

			Log.w("ExpManager", "BackupService worked: " + String.valueOf(stop - start) + "ms");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
