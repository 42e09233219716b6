/*
 * Keeps a single period stored: each click empties Periods and adds the name at the clicked
 * position.
 */
package unnamed;

import android.content.DialogInterface;

class PeriodChoiceListener implements DialogInterface.OnClickListener{
final  PeriodClickListener parent;
PeriodChoiceListener(PeriodClickListener parent){
    this.parent=parent;
}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.filter.getFilterValues("Periods").clear();
        parent.fragment.filter.getFilterValues("Periods").add(parent.fragment.periodNames[which].toString());
    }
}
