/*
 * After the import is confirmed, copies three checkbox states into the activity's params under
 * "Operations", "Budgets" and "ReportSaves". It then creates and runs an ExportImportTask with
 * mode 1 on "ExpManager.backup" in the activity folder.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.preferences.ExportImport;

class ImportConfirmListener implements DialogInterface.OnClickListener {

	final ImportClickListener parent;

	ImportConfirmListener(ImportClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int id) {
		// Params are filled before the task is built because the same params object is passed to
		// it, carrying the checkbox states as they stood at confirmation.
		ExportImport.getParams(parent.importExport).put("Operations",
				((CheckBox) parent.importExport.findViewById(R.id.OperationsCheckBox)).isChecked());
		ExportImport.getParams(parent.importExport).put("Budgets",
				((CheckBox) parent.importExport.findViewById(R.id.BudgetsCheckBox)).isChecked());
		ExportImport.getParams(parent.importExport).put("ReportSaves",
				((CheckBox) parent.importExport.findViewById(R.id.ReportSaveCheckBox)).isChecked());
		// The task is stored on the activity before being fetched back and executed.
		ExportImport.setTask(parent.importExport, new ExportImportTask(parent.importExport, 1,
				ExportImport.getFolder(parent.importExport) + "/ExpManager.backup", null, ExportImport.getParams(parent.importExport),
				parent.importExport));
		ExportImport.getTask(parent.importExport).execute();
	}
}
