package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on any row opens the editor for that row's budget.
 */
class BudgetClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    BudgetClickListener(BudgetListFragment2 budgetlistfragment2)
    {
        fragment = budgetlistfragment2;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        fragment.editBudget(fragment.adapter.getBudget(i));
    }

    final BudgetListFragment2 fragment;
}
