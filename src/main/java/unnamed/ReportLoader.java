/*
 * Produces aggregated report rows from stored operations, optionally with projected future
 * occurrences of scheduled operations. When Utils.getAl(context) is true, queryReports expands the
 * schedules into a temporary table TEMP_OPERATIONS. It then runs one grouped query over real
 * unscheduled operations unioned with that table, maps each row into a Report and drops the table.
 * The flags map ("sum", "quantity") chooses which aggregate columns buildQuery selects and
 * addReport reads, and groupings chooses the GROUP BY columns. The loader caches the last list,
 * delivers it only while started, and reloads on a content change or when nothing is cached.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.bisnessobjects.Report;
import psv.apps.expmanager.core.tables.OperationDataTable;
import psv.apps.expmanager.core.tasks.contentchangedrecievers.OperationsListChangedReceiver;
import psv.apps.expmanager.core.utils.Utils;

public class ReportLoader extends BaseLoader{

	  /**
	   * Last delivered list. It is null before the first load and after onReset, which is what
	   * makes onStartLoading force a load.
	   */
	  private List<Report> reports;
	  /**
	   * Created lazily with this loader; onReset unregisters it and clears the field so the next
	   * start creates a fresh one.
	   */
	  private OperationsListChangedReceiver changeReceiver;
	  /**
	   * Taken from the application singleton once, when the loader is constructed.
	   */
	  private DataBase database = ExpManApp.getInstance().getDataBase();
	  private ReportFilter whereBuilder;
	  /**
	   * Only selected items whose subtitle is one of the six that buildQuery recognises affect the
	   * grouping.
	   */
	  private ArrayList<SelectableItem> groupings;
	  private Map<String, Boolean> flags;
	  private Context context;
	  
	public ReportLoader(Context context,	ArrayList<SelectableItem> groupings, 
			Map<String, Boolean> flags, ReportFilter whereBuilder) {
		super(context);
		this.groupings = groupings;
		this.flags=flags;
		this.whereBuilder=whereBuilder;
		this.context = context;
		

		
	}

	   @Override
	   public Object loadInBackground() {
			return queryReports();
	   }
	   
	    /**
	     * The data is the list returned by loadInBackground; routing it through setReports caches
	     * it even while the loader is stopped.
	     */
	    @Override
	    public void deliverResult(Object data) {

	    	setReports((List<Report>)data);
	    
	    	 }
	    
	    /**
	     * Scheduled occurrences are collected before the transaction opens. The table is then
	     * dropped, recreated, filled and committed before the report query reads it. An empty
	     * result leaves the list empty, and the temp table is dropped again once the cursor is
	     * closed.
	     */
	    public List<Report> queryReports(){
	    
	    	
	    	LinkedList<Report> list = new LinkedList<Report>();
	    	ArrayList<Operation> sop =	new ArrayList<Operation>();
	    	if ( Utils.getAl(context))
	    	{
	    	sop.addAll(collectScheduledOperations());
	    	}
	    	database.beginTransaction();
	    	try{
	    	// SQLite temporary tables live for the connection, so a table left by an earlier run
	    	// is removed first.
	    	database.executeSql("DROP TABLE IF EXISTS TEMP_OPERATIONS");	
	    	database.executeSql("CREATE TEMP TABLE TEMP_OPERATIONS (ID INTEGER, DATE DATETIME NOT NULL, SOURCE_ID INTEGER NOT NULL ,DESTINATION_ID INTEGER NOT NULL ,SUM DOUBLE NOT NULL , CURRENSY_SUM DOUBLE, COUNT INTEGER NOT NULL ,COMMENT VARCHAR ,TYPE_ID INTEGER NOT NULL , ISSCHEDULED BOOL NOT NULL DEFAULT 0)");	
	    	  	if ( Utils.getAl(context))
	    	{
	    	for (Operation op : sop)
	    		database.getTable(OperationDataTable.class).insertInto(op, true, "TEMP_OPERATIONS");
	    	}
	    	// Marked successful only after every insert; the finally block ends the transaction
	    	// even if an insert throws, and that exception then leaves queryReports.
	    	database.setTransactionSuccessful();
	    	}
	    	finally {
	    		database.endTransaction();
	    	}

	    
	    	
	    	
	    
	    	
	    	Cursor cu = database.query(buildQuery());
	    	
	    	if (cu!=null && cu.moveToFirst()){
	    		
	    		do{
	    		
	    			addReport(list, cu);
	    		
	    		}while(cu.moveToNext());
	    		}
	    	
	    	cu.close();
	    	database.executeSql("DROP TABLE IF EXISTS TEMP_OPERATIONS");	
	     	
	    	return list;
	    	
	    }
	    
	
	    
	    /**
	     * Reads columns by the aliases buildQuery assigns, so renaming an alias there needs the
	     * matching change here. SUM/PLANSUM and COUNT/PLANCOUNT are read under the same flags that
	     * made buildQuery select them, and with a flag off those Report fields stay unset.
	     */
	    private void addReport(List<Report> list, Cursor cu){
	    	
	    	

	    	Report rpt = new Report();
	    	
	    	rpt.setCategoryId(cu.getInt(cu.getColumnIndex("CATEGORY_ID")));
	    	// Turns the "&#039" sequence back into an apostrophe for display. The same is done for
	    	// group and account names.
	    	rpt.setCategory(cu.getString(cu.getColumnIndex("CATEGORY")).replace("&#039", "'"));
	    	rpt.setOptype(cu.getInt(cu.getColumnIndex("TYPE")));
	    	rpt.setCurrensy(cu.getInt(cu.getColumnIndex("CURRENSY")));
	    	rpt.setCgroupId(cu.getInt(cu.getColumnIndex("CGROUP_ID")));
	    	rpt.setCgroup(cu.getString(cu.getColumnIndex("CGROUP")).replace("&#039", "'"));
	    	rpt.setAccountId(cu.getInt(cu.getColumnIndex("ACCOUNT_ID")));
	    	rpt.setAccount(cu.getString(cu.getColumnIndex("ACCOUNT")).replace("&#039", "'"));
	    	// MONTH comes from strftime('%Y %m'): a four-digit year, a space and a two-digit
	    	// month.
	    	rpt.setMonth(cu.getString(cu.getColumnIndex("MONTH")));
	    	
	    	
	    	if(flags.get("sum")){
	    	
	    	rpt.setSum(database.getDoubleValue(cu, "SUM"));
			rpt.setPlanSum(database.getDoubleValue(cu, "PLANSUM"));
	    	}
	    	
	    	if(flags.get("quantity")){
	    		
	    	rpt.setQuantity(cu.getDouble(cu.getColumnIndex("COUNT")));
	    	rpt.setPlanQuantity(cu.getDouble(cu.getColumnIndex("PLANCOUNT")));
	    	}
	    	
	    	list.add(rpt);
	    }
	    
	  
		/**
		 * Each loaded scheduled operation is expanded through the result of copyWithRepeat, and
		 * that copy's schedule has its run count and last run advanced as occurrences are
		 * generated.
		 */
		private  ArrayList<Operation> collectScheduledOperations() {

				ArrayList<Operation> list = new ArrayList<Operation>();
				
				EntityList<Operation> t = database.getTable(OperationDataTable.class).loadScheduled(true);
				
				for (Operation sourceop : t) {
					Operation op = sourceop.copyWithRepeat();
					
					expandSchedule(list, op, 0);
				}

				return list;
			
		}
		/**
		 * Each call adds at most one occurrence and then recurses with i one higher. The i < 30
		 * guard caps a schedule at 29 occurrences. With finish mode 0: frequency 0 yields
		 * none, frequency 1 up to 29, frequencies 2 and 3 up to 12. Mode 1 stops after getLimit()
		 * occurrences, mode 2 stops once the computed date is after getFinishDate(), and any other
		 * mode yields none.
		 */
		private void expandSchedule(ArrayList<Operation> list, Operation op, int i) {
			
				boolean flagBrk = false;
			
				RecurringSchedule st = op.getRepeat();
				// Schedules without the report-future flag produce no occurrences at all.
				if (st.isReportFuture()) {
					Calendar calc = st.computeOccurrence();
					// i now counts this occurrence from 1. With finish mode 1 and a limit of 3, i
					// runs from 1 to 3 adding one occurrence each, and at i = 4 the limit check
					// stops it, giving 3. Under mode 0, a frequency outside 0 to 3 sets no stop
					// flag, so only the i < 30 cap ends it.
					i++;
					int brkOnCount = st.getFinishMode();
					if (brkOnCount == 0) {
						switch (st.getFrequency()) {
						case 0:
							if (i == 1) {
								flagBrk = true;
							}
							break;
						case 1:
							if (i > 30) {
								flagBrk = true;
							}
							break;
						case 2:
							if (i > 12) {
								flagBrk = true;
							}
							break;
						case 3:
							if (i > 12) {
								flagBrk = true;
							}
							break;
						}
	
					} else if (brkOnCount == 1) {
						if (i > st.getLimit()) {
							flagBrk = true;
						}
					} else if (brkOnCount == 2) {
						// after is strict, so an occurrence falling exactly on the finish date is
						// still added.
						if (calc.getTime().after(st.getFinishDate())) {
							flagBrk = true;
						}
					} else {
						flagBrk = true;
					}
					if (!flagBrk && i < 30) {
						// Each occurrence is a fresh copy dated by computeOccurrence and marked
						// scheduled, and the query sums scheduled rows into PLANSUM and PLANCOUNT.
						// The schedule's run count and last run are advanced before recursing with
						// the same op.
						Operation newop = (Operation) op.copy();
						newop.setDate(calc.getTime());
						newop.setScheduled(true);
						st.setRunCount(st.getRunCount() + 1);
						st.setLastRun(calc.getTime());
						list.add(newop);
						expandSchedule(list, op, i);
					}
				}
		
			
		}
		
	
	
	    
	    /**
	     * Unscheduled rows feed SUM and COUNT, and scheduled ones feed PLANSUM and PLANCOUNT. Type
	     * 1 counts as positive and every other type as negative. For example, an unscheduled type
	     * 0 row with SUM 10 and COUNT 2 adds -20 to SUM and 0 to PLANSUM.
	     */
	    private String buildQuery(){
	    	
	    	StringBuilder  req = new StringBuilder ();
	    	
	    	req.append("SELECT O.TYPE_ID AS TYPE, A.CURRENSY_ID AS CURRENSY, " +
	    			"CG.ID AS CGROUP_ID," +
	    			" CG.NAME AS CGROUP, C.ID AS CATEGORY_ID, C.NAME AS CATEGORY, " +
	    			"A.ID AS ACCOUNT_ID, A.NAME AS ACCOUNT, strftime('%Y %m', DATE) AS MONTH, " +
	    			"O.DATE AS DATE");
	    	
	    	if(flags.get("sum")){
	    	
	    	req.append(", SUM(CASE WHEN ISSCHEDULED = '0' THEN (CASE WHEN O.TYPE_ID = '1' " +
	    			"THEN O.SUM * O.COUNT ELSE O.SUM * -1 * O.COUNT END) ELSE 0 END) AS SUM, " +
	    			"SUM(CASE WHEN ISSCHEDULED = '1' THEN (CASE WHEN O.TYPE_ID = '1' " +
	    			"THEN O.SUM * O.COUNT ELSE O.SUM * -1 * O.COUNT END) ELSE 0 END) AS PLANSUM");
	    	
	    	}
	    	if(flags.get("quantity")){
	    		
	    		req.append(", SUM(CASE WHEN ISSCHEDULED = '0' THEN O.COUNT ELSE 0 END) AS COUNT," +
	    				" SUM(CASE WHEN ISSCHEDULED = '1' THEN O.COUNT ELSE 0 END) AS PLANCOUNT");
	    	}
	    	
	    	// UNION ALL keeps identical rows from both sides. For type 0 the account is the
	    	// source and the category is the destination; for other types the roles swap, as in
	    	// the backup handler.
	    	req.append(" FROM (SELECT * FROM OPERATIONS WHERE ISSCHEDULED = '0' UNION ALL SELECT * FROM TEMP_OPERATIONS) " +
	    			"AS O LEFT JOIN ACCOUNTS AS A ON CASE WHEN O.TYPE_ID = '0' " +
	    			"THEN O.SOURCE_ID=A.ID ELSE O.DESTINATION_ID=A.ID END LEFT JOIN " +
	    			"CATEGORIES AS C ON CASE WHEN O.TYPE_ID = '0' THEN O.DESTINATION_ID=C.ID" +
	    			" ELSE O.SOURCE_ID=C.ID END LEFT JOIN CATEGORYGROUPS AS CG ON C.GROUP_ID = CG.ID");
	    	
	    	// The base clause leaves out type 2 rows, and whereBuilder.buildQuery receives it to
	    	// produce the WHERE text.
	    	req.append(whereBuilder.buildQuery(" WHERE TYPE <> '2'"));
	    	
	    	
	    	// The first selected grouping opens GROUP BY and later ones follow with commas, in the
	    	// list's order: Cgroup then Month gives " GROUP BY CGROUP_ID , MONTH ". With none
	    	// selected there is no GROUP BY, and SQLite collapses the aggregates into a single
	    	// row.
	    	StringBuilder group = new StringBuilder ();
	    	
	    	for(SelectableItem item : groupings){
	    		
	    		if(item.isSelected()){
	    			
		    		if(item.getSubtitle().equals("Optype")){
		    			
		    			if(group.length() == 0){
		    				group.append(" GROUP BY ");
		    				group.append("TYPE ");
		    			}
		    			else{
		    				group.append(", ");
		    				group.append("TYPE ");
		    			}
		    		}
		    		
		    		else if(item.getSubtitle().equals("Currensy")){
		    			
		    			if(group.length() == 0){
		    				group.append(" GROUP BY ");
		    				group.append("CURRENSY ");
		    			}
		    			else{
		    				group.append(", ");
		    				group.append("CURRENSY ");
		    			}
		    		}
		    		
		    		else if(item.getSubtitle().equals("Cgroup")){
		    			
		    			if(group.length() == 0){
		    				group.append(" GROUP BY ");
		    				group.append("CGROUP_ID ");
		    			}
		    			else{
		    				group.append(", ");
		    				group.append("CGROUP_ID ");
		    			}
		    		}
		    		
		    		else if(item.getSubtitle().equals("Category")){
		    			
		    			if(group.length() == 0){
		    				group.append(" GROUP BY ");
		    				group.append("CATEGORY_ID ");
		    			}
		    			else{
		    				group.append(", ");
		    				group.append("CATEGORY_ID ");
		    			}
		    		}
		    		
		    		else if(item.getSubtitle().equals("Month")){
		    			
		    			if(group.length() == 0){
		    				group.append(" GROUP BY ");
		    				group.append("MONTH ");
		    			}
		    			else{
		    				group.append(", ");
		    				group.append("MONTH ");
		    			}
		    		}
		    		
		    		else if(item.getSubtitle().equals("Account")){
		    			
		    			if(group.length() == 0){
		    				group.append(" GROUP BY ");
		    				group.append("ACCOUNT_ID ");
		    			}
		    			else{
		    				group.append(", ");
		    				group.append("ACCOUNT_ID ");
		    			}
		    		}
		    	}
	    	}
	    	
	    	req.append(group);
	    	// MONTH text sorts by year and then month, so the newest months come first.
	    	req.append(" ORDER BY MONTH DESC");
	    	
	    	
	    	return req.toString();
	    	
	    	
	    }
	    
	  
	 
	    /**
	     * Caches the list and passes it on only while the loader is started; onStartLoading calls
	     * it to redeliver a cached list.
	     */
	    public void setReports(List<Report> reports) {
	    	
	        this.reports = reports;

	        if (isStarted()) {
	            
	            super.deliverResult(reports);
	        }
	    }
	 

	    /**
	     * Redelivers any cached list first, then forces a fresh load when a content change was
	     * flagged or nothing is cached yet.
	     */
	    @Override
	    protected void onStartLoading() {
	        if (reports != null) {
	          
	            setReports(reports);
	        }
	 
	     
	        if (changeReceiver == null) {
	            changeReceiver = new OperationsListChangedReceiver(this);
	        }
	 
	
	        if (takeContentChanged() || reports== null) {
	          
	            forceLoad();
	        }
	    }
	 

	    @Override
	    protected void onStopLoading() {
	       
	        cancelLoad();
	    }
	 

	    /**
	     * Stops loading, drops the cache and unregisters the receiver, so a later start rebuilds
	     * both.
	     */
	    @Override
	    protected void onReset() {
	        super.onReset();
	 
	     
	        onStopLoading();
	 
	      
	        if (reports != null) {
	        	reports= null;
	        }
	 
	        if (changeReceiver != null) {
	            getContext().unregisterReceiver(changeReceiver);
	            changeReceiver= null;
	        }
	    }
	    

	    /**
	     * Creates the receiver as onStartLoading does, without starting a load.
	     */
	    public void ensureReceiver() {
	    	
	    	  if (changeReceiver == null) {
		            changeReceiver = new OperationsListChangedReceiver(this);
		        }
		    }

}
