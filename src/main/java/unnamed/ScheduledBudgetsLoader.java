/*
 * Feeds ScheduledBudgetListFragment. loadInBackground runs on a worker thread and delegates to
 * createEntityList, which asks the app's shared database for BudgetDataTable.loadScheduled(true).
 */
package unnamed;

import android.content.Context;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.tables.BudgetDataTable;

/**
 * Budget loader whose background load returns only what BudgetDataTable.loadScheduled(true)
 * yields.
 */
public  class ScheduledBudgetsLoader extends BudgetsLoader{

	   @Override
	   public Object loadInBackground() {
			// The work is routed through createEntityList so that the background load and any
			// direct caller get the same list.
			return createEntityList();
	   }
	   
	 
	public ScheduledBudgetsLoader(Context context) {
		super(context);
	}

	  @Override
	  public EntityList<Budget> createEntityList(){
	    	
	    	DataBase database =	ExpManApp.getInstance().getDataBase();
	    	
	    	// showBudgets does not read this result, because its adapter loads
	    	// loadScheduled(false) itself.
	    	return	database.getTable(BudgetDataTable.class)
	    	.loadScheduled(true);
	    }
	
	
}
