/*
 * Keeps list selection off entries whose budget id is negative by moving the selection to the next
 * row.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class BudgetItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final BudgetListFragment fragment;

    BudgetItemSelectedListener(BudgetListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Entries with a negative id are skipped over
        if (fragment.adapter.getBudget(position).getId() < 0) {
            // For example, if the row at position 2 has id -1, selection moves to position 3.
            fragment.listView.setSelection(position + 1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
