/*
 * Handles the currency dialog's Close button by redrawing the currency label from the Currensies
 * index strings.
 */
package unnamed;

import android.content.DialogInterface;

class CurrencyOkListener implements DialogInterface.OnClickListener{
    final CurrencyClickListener parent;
    CurrencyOkListener(CurrencyClickListener parent){
        this.parent=parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.updateCurrencyText();
    }
}
