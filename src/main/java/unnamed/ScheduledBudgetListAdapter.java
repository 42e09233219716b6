/*
 * List adapter over the scheduled budgets, read from the budget table once when the adapter is
 * constructed.
 */
package unnamed;

import android.content.Context;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.core.tables.BudgetDataTable;

public class ScheduledBudgetListAdapter extends BudgetListAdapter
{

    protected ScheduledBudgetListAdapter(Context context)
    {
        super(context, ExpManApp.getInstance().getDataBase().getTable(BudgetDataTable.class).loadScheduled(false));
    }
}
