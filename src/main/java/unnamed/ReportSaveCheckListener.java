/*
 * Forwards a change of a report save's default radio button to the list adapter. Changes made
 * while the adapter is binding a row, with suppressEvents set, are ignored.
 */
package unnamed;

import android.widget.CompoundButton;

import psv.apps.expmanager.core.bisnessobjects.ReportSave;

class ReportSaveCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    ReportSaveCheckListener(ReportSaveListAdapter listAdapter, ReportSave reportsave)
    {
        adapter = listAdapter;
        save = reportsave;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        if(!adapter.suppressEvents)
        {
            adapter.setDefaultSave(save, isChecked);
            return;
        } else
        {
            return;
        }
    }

    final ReportSaveListAdapter adapter;
    final ReportSave save;
}
