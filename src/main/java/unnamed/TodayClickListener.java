/*
 * Opens the operations page with a reset filter that is marked as filtered and limited to op types
 * 0 and 1, without setting a period or building a date condition.
 */
package unnamed;

import android.view.View;

import psv.apps.expmanager.activities.main.MainActivity;

class TodayClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    TodayClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainActivity mainActivity = (MainActivity) fragment.getActivity();
        ReportFilter filter = mainActivity.getOperationsPage().getFilter();
        filter.reset();
        // The filtered flag is set directly after reset, where the week and month listeners build
        // a date condition instead.
        filter.setFiltered(true);
        filter.getFilterValues("OpType").add("0");
        filter.getFilterValues("OpType").add("1");

        OperationAdapter adapter = mainActivity.getOperationsPage().getAdapter();
        // The list is refreshed only when the operations adapter exists.
        if(adapter != null)
            adapter.notifyDataSetChanged();

        mainActivity.showOperations();
    }
}
