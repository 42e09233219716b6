/*
 * Keeps the Account filter list in step with the account dialog. A tick adds the account name at
 * that position, and an untick removes the first equal entry. accountList must be the array the
 * dialog shows, which for filter type 1 holds only accounts in the selected currency.
 */
package unnamed;

import android.content.DialogInterface;

class FilterAccountChoiceListener implements DialogInterface.OnMultiChoiceClickListener{
final  AccountClickListener parent;
final CharSequence[] accountList;
    FilterAccountChoiceListener(AccountClickListener parent,CharSequence[] accountList ){
        this.parent=parent;
        this.accountList=accountList;
    }
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked)
            parent.fragment.filter.getFilterValues("Account").add(accountList[which].toString());
        else
            parent.fragment.filter.getFilterValues("Account").remove(accountList[which].toString());
    }
}
