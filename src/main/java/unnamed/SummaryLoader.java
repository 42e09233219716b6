package unnamed;

import android.content.Context;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.tables.OperationDataTable;
import psv.apps.expmanager.core.tasks.contentchangedrecievers.OperationsListChangedReceiver;

/**
 * Loads chart data for operations, keeps the last result and reloads when content changes.
 */
public class SummaryLoader extends BaseLoader{

	   private ChartData operations;
	   private OperationsListChangedReceiver changeReceiver;
	
	public SummaryLoader(Context context) {
		super(context);
	}

	   @Override
	   public Object loadInBackground() {
			return queryOperations();
	   }
	   
	    /**
	     * Routed through setOperations so the result is cached even while stopped. It is only
	     * delivered when started.
	     */
	    @Override
	    public void deliverResult(Object data) {

	    	setOperations((ChartData)data);
	    
	    	 }
	    
	    public ChartData queryOperations(){
	    	
	    DataBase database =	ExpManApp.getInstance().getDataBase();
	    
	   return database.getTable(OperationDataTable.class)
	    	.calculateTotals();
	    }
	    
	    

	 
	    public void setOperations(ChartData operations) {
	    	
	        this.operations = operations;

	        if (isStarted()) {
	            
	            super.deliverResult(operations);
	        }
	    }
	 

	    @Override
	    protected void onStartLoading() {
	        // Re-delivers the cached result at once on restart.
	        if (operations != null) {
	          
	            setOperations(operations);
	        }
	 
	     
	        if (changeReceiver == null) {
	            changeReceiver = new OperationsListChangedReceiver(this);
	        }
	 
	
	        // Reloads when a content change was flagged or nothing is cached yet.
	        if (takeContentChanged() || operations== null) {
	          
	            forceLoad();
	        }
	    }
	 

	    @Override
	    protected void onStopLoading() {
	       
	        cancelLoad();
	    }
	 

	    @Override
	    protected void onReset() {
	        super.onReset();
	 
	     
	        onStopLoading();
	 
	      
	        if (operations != null) {
	        	operations= null;
	        }
	 
	        // Unregistered and cleared on reset so the next start builds a new receiver.
	        if (changeReceiver != null) {
	            getContext().unregisterReceiver(changeReceiver);
	            changeReceiver= null;
	        }
	    }
	    

	    public void ensureReceiver() {
	    	
	    	  if (changeReceiver == null) {
		            changeReceiver = new OperationsListChangedReceiver(this);
		        }
		    }

}
