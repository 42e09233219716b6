/*
 * Renames a report save from the text in a dialog's input field when the dialog button is pressed.
 * The trimmed name must be non-empty and, when it differs from the current name, available in the
 * report-save table. Only then is the save updated through the list's database; each failure shows
 * a toast instead.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.reports.saves.ReportSaveList;
import psv.apps.expmanager.core.bisnessobjects.ReportSave;
import psv.apps.expmanager.core.tables.ReportSaveDataTable;

public class RenameSaveListener implements DialogInterface.OnClickListener {

    final ReportSaveList list;
    final EditText input;
    final ReportSave save;

    public RenameSaveListener(ReportSaveList list, EditText input, ReportSave save) {
        this.list = list;
        this.input = input;
        this.save = save;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        String name = input.getText().toString().trim();

        if (name.length() > 0) {
            // A name equal to the current one skips the availability check, so confirming
            // "Monthly" unchanged goes straight to update, and surrounding spaces are already
            // trimmed.
            if (!name.equals(save.getName())
                    && !list.database.getTable(ReportSaveDataTable.class).isNameAvailable(name)) {
                Toast.makeText(list, R.string.nameexist, Toast.LENGTH_LONG).show();
            } else {
                // The name is set before update, so a failed update leaves the new name on the
                // object and shows only an error toast.
                save.setName(name);
                try {
                    // Any exception from update is caught and reported as a short error toast.
                    list.database.update(save);
                } catch (Exception e) {
                    Toast.makeText(list, R.string.error,
                            Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            Toast.makeText(list, R.string.validDialog, Toast.LENGTH_LONG).show();
        }

    }

}
