/*
 * Loads totals from the operations table's calculateTotals as ChartData, with the same lifecycle
 * as the report loader. The result is cached in summary and delivered only while started, and it
 * is reloaded when a content change is flagged or nothing is cached. The change receiver is
 * created lazily and unregistered on reset.
 */
package unnamed;

import android.content.Context;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.tables.OperationDataTable;
import psv.apps.expmanager.core.tasks.contentchangedrecievers.OperationsListChangedReceiver;

public class SummaryLoader extends BaseLoader{

	   /**
	    * Last loaded totals. It is null before the first load and after onReset, which forces a
	    * load on the next start.
	    */
	   private ChartData summary;
	   private OperationsListChangedReceiver changeReceiver;
	
	public SummaryLoader(Context context) {
		super(context);
	}

	   @Override
	   public Object loadInBackground() {
			return querySummary();
	   }
	   
	    /**
	     * Routed through setSummary so the result is cached even while stopped. It is only
	     * delivered when started.
	     */
	    @Override
	    public void deliverResult(Object data) {

	    	setSummary((ChartData)data);
	    
	    	 }
	    
	    public ChartData querySummary(){
	    	
	    // Fetched from the application singleton on every call rather than kept in a field.
	    DataBase database =	ExpManApp.getInstance().getDataBase();
	    
	   return database.getTable(OperationDataTable.class)
	    	.calculateTotals();
	    }
	    
	    

	 
	    public void setSummary(ChartData summary) {
	    	
	        this.summary = summary;

	        if (isStarted()) {
	            
	            super.deliverResult(summary);
	        }
	    }
	 

	    /**
	     * Redelivers a cached summary, then reloads if a content change was flagged or nothing is
	     * cached.
	     */
	    @Override
	    protected void onStartLoading() {
	        if (summary != null) {
	          
	            setSummary(summary);
	        }
	 
	     
	        if (changeReceiver == null) {
	            changeReceiver = new OperationsListChangedReceiver(this);
	        }
	 
	
	        if (takeContentChanged() || summary== null) {
	          
	            forceLoad();
	        }
	    }
	 

	    @Override
	    protected void onStopLoading() {
	       
	        cancelLoad();
	    }
	 

	    /**
	     * Clears the cache and unregisters the receiver, so the next start creates a new receiver
	     * and loads again.
	     */
	    @Override
	    protected void onReset() {
	        super.onReset();
	 
	     
	        onStopLoading();
	 
	      
	        if (summary != null) {
	        	summary= null;
	        }
	 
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
