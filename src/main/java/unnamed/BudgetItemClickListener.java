package unnamed;

import android.view.View;
import android.widget.AdapterView;

import psv.apps.expmanager.activities.main.MainActivity;

/**
 * Tapping a budget resets the report filter, copies the budget settings into it, then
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
        ReportFilter filter = mainActivity.getOperationsPage().getFilter();
        filter.reset();
        fragment.adapter.getBudget(position).getSettings().copyTo(filter);
        adapter = mainActivity.getOperationsPage().getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mainActivity.showOperations();
    }
}
