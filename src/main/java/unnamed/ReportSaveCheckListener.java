package unnamed;

import android.widget.CompoundButton;

import psv.apps.expmanager.core.bisnessobjects.ReportSave;

/**
 * Passes a user toggle of a row's radio button to the adapter. Toggles made while the adapter
 * binds a row are dropped.
 */
class ReportSaveCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    ReportSaveCheckListener(ReportSaveAdapter2 reportsaveadapter2, ReportSave reportsave)
    {
        adapter = reportsaveadapter2;
        save = reportsave;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(!adapter.suppressEvents)
        {
            adapter.setDefaultSave(save, flag);
            return;
        } else
        {
            return;
        }
    }

    final ReportSaveAdapter2 adapter;
    final ReportSave save;
}
