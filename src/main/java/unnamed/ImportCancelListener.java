/*
 * Cancels the import confirmation dialog when "no" is pressed, leaving the params and the task
 * unchanged.
 */
package unnamed;

import android.content.DialogInterface;

class ImportCancelListener implements DialogInterface.OnClickListener {

	final ImportClickListener parent;

	ImportCancelListener(ImportClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
