/*
 * Opens a single-choice period dialog that starts on the stored period. PeriodChoiceListener
 * records each click, and PeriodOkListener redraws the label, which can also recompute the dates.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import psv.apps.expmanager.R;

class PeriodClickListener implements View.OnClickListener{

    final FilterFragment fragment;

    PeriodClickListener(FilterFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(View v) {

        // Starts at 0, the first period, when no stored name matches. If several names matched,
        // the last one would win.
        int currentCheck = 0;
        int index = 0;
        for (CharSequence item : fragment.periodNames) {
            if (fragment.filter.getFilterValues("Periods").contains(item))
                currentCheck = index;
            index++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.periods);
        builder.setSingleChoiceItems(fragment.periodNames, currentCheck, new PeriodChoiceListener(this));
        builder.setPositiveButton(fragment.getResources().getString(R.string.close), new PeriodOkListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
