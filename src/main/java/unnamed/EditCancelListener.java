package unnamed;

import android.content.DialogInterface;

/**
 * Closes the edit warning without editing. cancel() also runs any cancel listener on the dialog.
 */
class EditCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    EditCancelListener(OperationListFragment2 operationlistfragment2)
    {
        fragment = operationlistfragment2;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }

    final OperationListFragment2 fragment;
}
