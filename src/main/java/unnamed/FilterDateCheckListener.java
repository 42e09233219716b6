/*
 * Switches the explicit date range on or off from the checkbox, storing the state with setFiltered
 * and swapping which controls are enabled.
 */
package unnamed;

import android.widget.CompoundButton;

import psv.apps.expmanager.core.utils.Utils;

class FilterDateCheckListener implements CompoundButton.OnCheckedChangeListener {
final FilterFragment fragment;
    FilterDateCheckListener(FilterFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.filter.setFiltered(isChecked);
        if (isChecked) {
            // buildDateCondition runs before Dates is read, as in updatePeriodText, so the boxes
            // show the values left after it; index 0 is the start date and index 1 the finish
            // date.
            fragment.filter.buildDateCondition();
            fragment.startDateBox.setText(Utils.formatDate(Utils.parseIsoDate(fragment.filter
                    .getFilterValues("Dates").get(0))));
            fragment.finishDateBox.setText(Utils.formatDate(Utils.parseIsoDate(fragment.filter
                    .getFilterValues("Dates").get(1))));
        }
        fragment.setDateRangeEnabled(isChecked);
    }
}
