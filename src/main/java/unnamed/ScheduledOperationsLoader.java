/*
 * Loader behind ScheduledOperationListFragment. Its background load delegates to createEntityList,
 * which takes OperationDataTable from the app's database and returns loadScheduled(true). The
 * fragment's onLoadFinished then receives that list.
 */
package unnamed;

import android.content.Context;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.tables.OperationDataTable;

/**
 * Extends the raw EntityListLoader type. Background load returns only
 * OperationDataTable.loadScheduled(true), i.e. the scheduled operations.
 */
public  class ScheduledOperationsLoader extends EntityListLoader{

	   @Override
	   public Object loadInBackground() {
			// The public createEntityList lets code outside the loader thread get the same query.
			return createEntityList();
	   }
	   
	 
	public ScheduledOperationsLoader(Context context) {
		super(context, true);
	}

	  @Override
	  public EntityList<Operation> createEntityList(){
	    	
	    	DataBase database =	ExpManApp.getInstance().getDataBase();
	    	
	    	// showOperations ignores this list and builds ScheduledOperationAdapter from
	    	// loadScheduled(false), so the list only signals that loading finished.
	    	return	database.getTable(OperationDataTable.class)
	    	.loadScheduled(true);
	    }
	
	
}
