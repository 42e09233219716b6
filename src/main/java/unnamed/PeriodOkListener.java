/*
 * Handles the period dialog's Close button by calling updatePeriodText, which refreshes the label
 * and may rebuild the dates.
 */
package unnamed;

import android.content.DialogInterface;

class PeriodOkListener implements DialogInterface.OnClickListener{
final PeriodClickListener parent;
PeriodOkListener(PeriodClickListener parent){
    this.parent=parent;
}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.updatePeriodText();
    }
}
