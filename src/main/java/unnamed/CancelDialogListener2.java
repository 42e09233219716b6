package unnamed;

import android.content.DialogInterface;

/**
 * Negative button of the save-name dialog. It cancels the dialog and saves nothing.
 */
class CancelDialogListener2 implements android.content.DialogInterface.OnClickListener
{
    final ReportListFragment fragment;

    CancelDialogListener2(ReportListFragment reportlistfragment)
    {
        fragment = reportlistfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
