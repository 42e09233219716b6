/*
 * Handles the two-choice save dialog. Choice 0 calls saveReport with the held name and true,
 * choice 1 opens the dialog for a new name, and the dialog is cancelled for any choice.
 */
package unnamed;

import android.content.DialogInterface;

class SaveDialogListener implements DialogInterface.OnClickListener
{
	final ReportListFragment fragment;
	final String name;

	SaveDialogListener(ReportListFragment fragment, String name)
	{
		this.fragment = fragment;
		this.name = name;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
			case 0:
				fragment.saveReport(name, true);
				break;
			case 1:
				this.fragment.showAddSaveDialog();
				break;
		}
		dialog.cancel();
	}
}
