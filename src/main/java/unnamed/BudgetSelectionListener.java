package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Each time selection lands on a row whose budget id is negative, it moves forward one row.
 */
class BudgetSelectionListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    BudgetSelectionListener(ScheduledBudgetListFragment scheduledbudgetlistfragment)
    {
        fragment = scheduledbudgetlistfragment;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int position, long id)
    {
        // Rows with a negative id are not budgets; move on to the next row
        if(fragment.adapter.getBudget(position).getId() < 0)
            fragment.listView.setSelection(position + 1);
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }

    final ScheduledBudgetListFragment fragment;
}
