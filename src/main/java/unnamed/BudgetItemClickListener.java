package unnamed;

import android.view.View;
import android.widget.AdapterView;

import psv.apps.expmanager.activities.main.MainActivity;

/**
 * Tapping a budget resets the report filter, passes it to the budget settings' copyFrom, then
 * refreshes the operations list and display.
 */
class BudgetItemClickListener implements AdapterView.OnItemClickListener {
    final BudgetListFragment fragment;

    BudgetItemClickListener(BudgetListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        OperationAdapter adapter;
        // The host must be a MainActivity, or this cast throws.
        MainActivity mainActivity = (MainActivity) fragment.getActivity();
        ReportFilter filter = mainActivity.getReportSession().getFilter();
        filter.reset();
        fragment.adapter.getBudget(position).getSettings().copyFrom(filter);
        adapter = mainActivity.getReportSession().getOperationAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mainActivity.updateDisplay();
    }
}
