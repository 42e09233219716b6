/*
 * The negative button of the save-name dialog only cancels the dialog, leaving the report unsaved.
 */
package unnamed;

import android.content.DialogInterface;

class SaveNameCancelListener implements android.content.DialogInterface.OnClickListener
{
    final ReportListFragment fragment;

    SaveNameCancelListener(ReportListFragment reportlistfragment)
    {
        fragment = reportlistfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
