/*
 * Opens the edit screen for a tapped row of the scheduled budget list, looking up the budget at
 * that row position through the fragment's adapter.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class BudgetClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    BudgetClickListener(ScheduledBudgetListFragment scheduledbudgetlistfragment)
    {
        fragment = scheduledbudgetlistfragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        fragment.editBudget(fragment.adapter.getBudget(position));
    }

    final ScheduledBudgetListFragment fragment;
}
