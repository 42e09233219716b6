/*
 * On click, asks for confirmation in a warning dialog before importing. "Yes" hands off to
 * ImportConfirmListener, which starts the import, and "no" goes to ImportCancelListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.preferences.ExportImport;

public class ImportClickListener implements View.OnClickListener {

	final ExportImport importExport;

	public ImportClickListener(ExportImport importExport) {
		this.importExport = importExport;
	}

	@Override
	public void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ExportImport.getActivityContext(importExport));
		// setCancelable(false) prevents dismissal by the back button, so the dialog closes only
		// through one of its two buttons.
		builder.setMessage(R.string.importmessage).setCancelable(false)
				.setPositiveButton(R.string.yes, new ImportConfirmListener(this))
				.setNegativeButton(R.string.no, new ImportCancelListener(this));
		builder.setTitle(R.string.warning);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		AlertDialog alert = builder.create();
		alert.show();
	}
}
