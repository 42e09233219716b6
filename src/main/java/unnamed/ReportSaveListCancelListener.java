/*
 * Handles the Cancel button of a report save list dialog by cancelling the dialog, which also runs
 * any cancel listener set on that dialog.
 */
package unnamed;

import android.content.DialogInterface;

import psv.apps.expmanager.activities.reports.saves.ReportSaveList;

public class ReportSaveListCancelListener implements DialogInterface.OnClickListener
{
    final ReportSaveList reportList;

    public ReportSaveListCancelListener(ReportSaveList reportsavelist)
    {
        reportList = reportsavelist;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
