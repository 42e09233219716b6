/*
 * Handles the dialog's Close button by redrawing the account label from the Account list, which
 * the tick listener has already changed.
 */
package unnamed;

import android.content.DialogInterface;

class AccountOkListener implements DialogInterface.OnClickListener{
final  AccountClickListener parent;
AccountOkListener(AccountClickListener parent){
    this.parent=parent;
}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.updateAccountText();
    }
}
