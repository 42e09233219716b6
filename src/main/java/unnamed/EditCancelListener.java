/*
 * Handles the Cancel button of the warning shown before a scheduled operation is edited by
 * cancelling the dialog, so no edit is started.
 */
package unnamed;

import android.content.DialogInterface;

class EditCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    EditCancelListener(ScheduledOperationListFragment scheduledoperationlistfragment)
    {
        fragment = scheduledoperationlistfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }

    final ScheduledOperationListFragment fragment;
}
