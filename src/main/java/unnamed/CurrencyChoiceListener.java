/*
 * Records ticked currencies in the Currensies list as their dialog position in string form.
 * Ticking the third row adds "2", and unticking it removes the first "2".
 */
package unnamed;

import android.content.DialogInterface;

class CurrencyChoiceListener implements DialogInterface.OnMultiChoiceClickListener{
 final CurrencyClickListener parent;
 CurrencyChoiceListener(CurrencyClickListener parent){
     this.parent=parent;
 }
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked)
            parent.fragment.filter.getFilterValues("Currensies").add(String.valueOf(which));
        else
            parent.fragment.filter.getFilterValues("Currensies").remove(String.valueOf(which));
    }
}
