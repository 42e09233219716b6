/*
 * Saves the report under the name typed into the dialog. The text is trimmed, so blank input
 * counts as empty and shows the validation toast. A name already taken in ReportSaveDataTable
 * shows the name-exists toast. Only an unused, non-empty name reaches saveReport, with the flag
 * false.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.tables.ReportSaveDataTable;

class SaveNameListener implements DialogInterface.OnClickListener
{
	final ReportListFragment fragment;
	final EditText nameInput;

	SaveNameListener(ReportListFragment fragment, EditText nameInput)
	{
		this.fragment = fragment;
		this.nameInput = nameInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String name = this.nameInput.getText().toString().trim();
		if (name.length() > 0)
		{
			if (fragment.database.getTable(ReportSaveDataTable.class).isNameAvailable(name))
				fragment.saveReport(name, false);
			else
			{
				Toast.makeText(fragment.getActivity(), R.string.nameexist, Toast.LENGTH_LONG).show();
			}
		} else
		{
			Toast.makeText(fragment.getActivity(), R.string.validDialog, Toast.LENGTH_LONG).show();
		}
	}
}
