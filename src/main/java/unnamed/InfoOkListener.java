/*
 * OK handler for the limit info warning. It does nothing itself, because pressing an AlertDialog
 * button already dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class InfoOkListener
    implements android.content.DialogInterface.OnClickListener
{

    InfoOkListener(InfoClickListener infoclicklistener)
    {
        owner = infoclicklistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }

    final InfoClickListener owner;
}
