/*
 * Opens the operations page with a filter set to one period from the period list and to op types 0
 * and 1. The operations adapter is refreshed first if it exists.
 */
package unnamed;

import android.view.View;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.main.MainActivity;

class MonthClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    MonthClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainActivity mainActivity = (MainActivity) fragment.getActivity();
        ReportFilter filter = mainActivity.getOperationsPage().getFilter();
        // reset clears earlier choices, so only the values set below apply; the period is the
        // entry at index 3 of R.array.piriodlist.
        filter.reset();
        // The period is set after reset and before buildDateCondition, so buildDateCondition sees the new value.
        filter.getFilterValues("Periods").set(0, fragment.getResources().getStringArray(R.array.piriodlist)[3]);
        filter.getFilterValues("OpType").add("0");
        filter.getFilterValues("OpType").add("1");
        filter.buildDateCondition();

        OperationAdapter adapter = mainActivity.getOperationsPage().getAdapter();
        // When the adapter is null, only the filter changes before the page switch.
        if(adapter != null)
            adapter.notifyDataSetChanged();

        mainActivity.showOperations();
    }
}
