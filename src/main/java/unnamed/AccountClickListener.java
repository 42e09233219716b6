/*
 * Opens a multi-choice dialog of account names when its view is clicked, pre-ticking the names
 * already in the fragment's Account filter list. FilterAccountChoiceListener writes each tick
 * straight into that list. The Close button runs AccountOkListener, which only redraws the account
 * button label.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.Account;

class AccountClickListener implements View.OnClickListener{
final FilterFragment fragment;

    AccountClickListener(FilterFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onClick(final View v) {
        EntityList<Account> accounts;
        // For filter type 1, only accounts whose getCurrencyId() equals the selected currency index
        // are offered.
        if (fragment.filterType == 1) {
            accounts = new EntityList<Account>();
            // Index 0 of Currensies holds the spinner position as a string, so "2" parses to 2.
            // onCreate adds "0" when no filter is passed in.
            int currentCurrency = Integer.valueOf(fragment.filter.getFilterValues("Currensies")
                    .get(0));
            for (Account acc : fragment.database.loadAllCached(Account.class)) {
                if (acc.getCurrencyId() == currentCurrency)
                    accounts.add(acc);
            }
        } else
            accounts = fragment.database.loadAllCached(Account.class);

        CharSequence[] accountList = new CharSequence[accounts.size()];
        boolean[] checkedList = new boolean[accountList.length];

        int index = 0;
        // Accounts are matched to the filter by name, and index keeps each name and its tick at
        // the same dialog position.
        for (Account acc : accounts) {
            accountList[index] = acc.getName();
            if (fragment.filter.getFilterValues("Account").contains(accountList[index]))
                checkedList[index] = true;
            else
                checkedList[index] = false;
            index++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.accounts);
        builder.setMultiChoiceItems(accountList, checkedList, new FilterAccountChoiceListener(this,accountList));
        builder.setPositiveButton(fragment.getResources().getString(R.string.close), new AccountOkListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
