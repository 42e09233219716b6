/*
 * Runs when the clean dialog's positive button is pressed and empties one table for each ticked
 * position: index 0 operations, 1 saved reports, 2 budgets. These indices follow the item order
 * built by the settings fragment. A single toast then reports success or error for the whole
 * batch.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.tables.BudgetDataTable;
import psv.apps.expmanager.core.tables.OperationDataTable;
import psv.apps.expmanager.core.tables.ReportSaveDataTable;

class CleanConfirmListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final  CharSequence[] items;
    final boolean[] checked;
    CleanConfirmListener(SettingsFragment fragment, CharSequence[] items, boolean[] checked) {
        this.fragment=fragment;
        this.items=items;
        this.checked=checked;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DataBase dataBase = ExpManApp.getInstance().getDataBase();
        try {
            for (int i = 0; i < items.length; i++) {
                if (checked[i]) {
                    // Positions are matched by index, not by label, so the dialog's item order
                    // must stay in step with these cases; an index above 2 clears nothing.
                    switch (i) {
                        case 0:
                            dataBase.getTable(OperationDataTable.class).clearAll();
                            break;
                        case 1:
                            dataBase.getTable(ReportSaveDataTable.class).deleteAll();
                            break;
                        case 2:
                            dataBase.getTable(BudgetDataTable.class).clearAll();
                            break;
                    }
                }
            }
            Toast.makeText(fragment.getActivity(), R.string.success, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Toast.makeText(fragment.getActivity(), R.string.error, Toast.LENGTH_LONG).show();
        }
    }
}
