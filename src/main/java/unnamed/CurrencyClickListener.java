/*
 * Shows the currency resource array as a multi-choice dialog; the button is only visible for
 * filter types other than 1. Currencies are stored by position, so a row starts ticked when its
 * index string, such as "0", is in Currensies. CurrencyOkListener redraws the label on Close.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import psv.apps.expmanager.R;

class CurrencyClickListener implements View.OnClickListener{
final  FilterFragment fragment;
    CurrencyClickListener(FilterFragment fragment){
         this.fragment=fragment;
     }
@Override
    public void onClick(final View v) {
        
        final String[] currencyList = fragment.getResources().getStringArray(R.array.currensyunitlist);
        boolean[] defaultList = new boolean[currencyList.length];
        
        // i + "" gives the same string form that CurrencyChoiceListener stores, so the lookup for
        // row 1 looks for "1".
        for (int i = 0; i < defaultList.length; i++) {
            if (fragment.filter.getFilterValues("Currensies").contains(i + ""))
                defaultList[i] = true;
            else
                defaultList[i] = false;
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.currensy);
        builder.setMultiChoiceItems(currencyList, defaultList,new CurrencyChoiceListener(this));
        builder.setPositiveButton(fragment.getResources().getString(R.string.close), new CurrencyOkListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
