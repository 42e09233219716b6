/*
 * Stores budgets in the BUDGETS table; a recurring budget also gets a TASKS row with OBJECT_TYPE 1
 * whose OBJECT_ID is the budget's ID. A plain budget gets its spent amount, CLEAR_SUM, from
 * calculateClearSum over OPERATIONS on insert and update, and is held in the inherited cache. A
 * scheduled budget acts as a prototype and is held in scheduledBudgets by loadScheduled. When its
 * task fires, activateTask inserts a copy for the new period, writes back the task's run state,
 * and drops the prototype once the schedule ends. Writes spanning both tables share one
 * transaction, and changes to scheduled rows re-arm the alarm through BootReciever.scheduleAlarm.
 */
package psv.apps.expmanager.core.tables;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.Collections;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.utils.Utils;
import psv.apps.expmanager.service.BootReciever;

import unnamed.DataTable;
import unnamed.EntityList;
import unnamed.ReportFilter;
import unnamed.RecurringSchedule;

public class BudgetDataTable extends DataTable<Budget> {
	
	private static volatile BudgetDataTable instance;
	
	/**
	 * Double-checked locking: the volatile field lets a thread that skips the lock still see a
	 * fully built instance.
	 */
	public static BudgetDataTable getInstance() {
		if(instance == null){
			synchronized (BudgetDataTable.class) {
				if(instance == null) instance = new BudgetDataTable();
			}
		}
		return instance;
	}
	
	/**
	 * Null until loadScheduled first runs. insert and delete change it only when it is non-null,
	 * so a list that was never loaded is built later from the database.
	 */
	private EntityList<Budget> scheduledBudgets;

	private BudgetDataTable() { }

	/**
	 * With hasExplicitId the entity's own ID is written and nothing else happens: no settings
	 * load, no clear sum, no cache change, no alarm and no listener notice. Otherwise a scheduled
	 * budget gets its BUDGETS row plus a task row. A plain budget has its clear sum computed
	 * before its row is written. Returns the ID from insertRow.
	 */
	@Override
	public int insert(Budget entity, boolean hasExplicitId) {
		int rowId;
		Calendar calend;
		// Runs before budgetValues reads the entity's fields.
		if (!hasExplicitId) entity.loadFromSettings();
		ContentValues values = budgetValues(entity);
		
		if(hasExplicitId) {
			values.put("ID", entity.getId());
			rowId = (int) database.insertRow("BUDGETS", values);
		} else {
			if (entity.isScheduled()) {
				// The budget and task rows commit together. If the task insert throws,
				// endTransaction runs without setTransactionSuccessful and the budget row is
				// rolled back as well.
				database.beginTransaction();
				try {
					rowId = (int) database.insertRow("BUDGETS", values);
					// The ID must be set before the task row is built, because the task's
					// OBJECT_ID refers to it.
					entity.setId(rowId);
					// the task's last run is set to the day before the budget starts
					calend = Calendar.getInstance();
					calend.setTime(entity.getDate());
					// Example: a budget starting on the 10th gets a last run on the 9th. Calendar
					// carries the step back across a month end.
					calend.add(Calendar.DAY_OF_MONTH, -1);
					
					RecurringSchedule task = entity.getSchedule();
					// Type 1 marks a budget task; delete, loadScheduled and clearAll all filter
					// TASKS on OBJECT_TYPE = '1'.
					task.setType(1);
					task.setSourceId(rowId);
					task.setLastRun(calend.getTime());
					task.setRunCount(0);
					values = taskValues(task);
					task.setId((int) database.insertRow("TASKS", values));
					task.setSource(entity);
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
				// Updated only if the list was already loaded, and kept in descendingComparator
				// order.
				if (scheduledBudgets != null) {
					scheduledBudgets.add(entity);
					Collections.sort(scheduledBudgets, Budget.descendingComparator);
				}
				// Runs after the commit, so the alarm is set with the new task row already stored.
				BootReciever.scheduleAlarm(ExpManApp.getInstance());
			} else {
				// values was built at step 52 with the old clear sum, so the put below overwrites
				// CLEAR_SUM with the freshly computed one.
				double clearSum = calculateClearSum(entity.getSettings());
				entity.setClearSum(clearSum);
				values.put("CLEAR_SUM", entity.getClearSum());
				rowId = (int) database.insertRow("BUDGETS", values);
				entity.setId(rowId);
				if (isCached()) {
					cache.add(entity);
					Collections.sort(cache, Budget.descendingComparator);
				}
				double budgetSum = entity.getSum();
				// A positive budget counts as exceeded when the clear sum goes above it, a
				// negative one when it goes below it; a zero sum never notifies. Example: sum 500
				// with clear sum 620 notifies, and sum -500 with clear sum -620 notifies.
				if (entity.isNotifyExceed() && ((budgetSum > 0 && clearSum > budgetSum) || (budgetSum < 0 && clearSum < budgetSum))) notifyBudgetExceeded(ExpManApp.getInstance(), entity.getId(), entity.getName());
			}
			// Only the path without an explicit ID notifies listeners.
			Utils.notifyUpdated(Budget.class);
		}
		return rowId;
	}

	/**
	 * Rewrites every BUDGETS column except ISSCHEDULED using literal SQL. A budget with a schedule
	 * also updates its task row in the same transaction and keeps its stored clear sum. A budget
	 * without one recomputes its clear sum and may raise the exceed notice. Neither branch changes
	 * cache or scheduledBudgets.
	 */
	@Override
	public void update(Budget budget) {
		// Must run before the getters below are read into the SQL.
		budget.loadFromSettings();
		if (budget.getSchedule() != null) {
			database.beginTransaction();
			try {
				// Apostrophes in the name become "&#039", as in budgetValues; readBudget turns
				// them back. Other text columns go through sqlLiteral.
				database.executeSql("UPDATE BUDGETS SET " +
						"NAME='" + budget.getName().replace("'", "&#039") +
						"', START_DATE='" + Utils.formatIsoDate(budget.getDate()) +
						"', FINISH_DATE='" + Utils.formatIsoDate(budget.getEndDate()) +
						"', PERIOD='" + budget.getPeriod() +
						"', BYDATERANGE='" + Utils.toInt(budget.isDateRangeEnabled()) + 
						"', SUM='" + budget.getSum() +
						"', CLEAR_SUM='" + budget.getClearSum() +
						"', CURRENCY='" + budget.getCurrency() +
						"', ACCOUNTS='" + sqlLiteral(budget.getAccounts()) +
						"', GROUPS='" + sqlLiteral(budget.getCategoryGroups()) +
						"', CATEGORIES='" + sqlLiteral(budget.getCategories()) +
						"', TYPES='" + sqlLiteral(budget.getOpTypes()) +
						"', NOTIFYEXCEED='" + Utils.toInt(budget.isNotifyExceed()) +
						"' WHERE ID='" + budget.getId() + "'");
				// The task row is matched by the task's own ID, which loadScheduled reads from
				// TASK_ID and insert takes from insertRow.
				RecurringSchedule task = budget.getSchedule();
				database.executeSql("UPDATE TASKS SET " +
						"PERIOD='" + task.getFrequency() + 
						"', PERIOD_VALUE='" + task.getInterval() +
						"', FINISH='" + task.getFinishMode() +
						"', FINISH_COUNT='" + task.getLimit() +
						"', FINISH_DATE='" + Utils.formatIsoDate(task.getFinishDate()) +
						"', NOTIFICATION='" + task.getDayOffset() +
						"', NOTIFICATION_TIME='" + sqlLiteral(task.getTime()) +
						"', ISREPORTFUTURE='" + Utils.toInt(task.isReportFuture()) +
						"' WHERE ID='" + task.getId() + "'");
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			// The period or finish settings may have changed, so the alarm is set again after the
			// commit.
			BootReciever.scheduleAlarm(ExpManApp.getInstance());
		} else {
			// Recomputed before the UPDATE so the stored CLEAR_SUM reflects the current
			// operations.
			double clearSum = calculateClearSum(budget.getSettings());
			budget.setClearSum(clearSum);
			database.executeSql("UPDATE BUDGETS SET " +
					"NAME='" + budget.getName().replace("'", "&#039") +
					"', START_DATE='" + Utils.formatIsoDate(budget.getDate()) +
					"', FINISH_DATE='" + Utils.formatIsoDate(budget.getEndDate()) +
					"', PERIOD='" + budget.getPeriod() +
					"', BYDATERANGE='" + Utils.toInt(budget.isDateRangeEnabled()) + 
					"', SUM='" + budget.getSum() +
					"', CLEAR_SUM='" + budget.getClearSum() +
					"', CURRENCY='" + budget.getCurrency() +
					"', ACCOUNTS='" + sqlLiteral(budget.getAccounts()) +
					"', GROUPS='" + sqlLiteral(budget.getCategoryGroups()) +
					"', CATEGORIES='" + sqlLiteral(budget.getCategories()) +
					"', TYPES='" + sqlLiteral(budget.getOpTypes()) +
					"', NOTIFYEXCEED='" + Utils.toInt(budget.isNotifyExceed()) +
					"' WHERE ID='" + budget.getId() + "'");
			double budgetSum = budget.getSum();
			// Same exceed test as in insert.
			if (budget.isNotifyExceed() && ((budgetSum > 0 && clearSum > budgetSum) || (budgetSum < 0 && clearSum < budgetSum))) notifyBudgetExceeded(ExpManApp.getInstance(), budget.getId(), budget.getName());
		}
		Utils.notifyUpdated(Budget.class);
	}

	@Override
	public void delete(Budget budget) {
		// A scheduled budget also loses its task row, matched by OBJECT_ID and type 1 rather than
		// by task ID.
		if (budget.getSchedule() != null) {
			database.beginTransaction();
			try {
				database.executeSql("DELETE FROM BUDGETS WHERE ID = '" + budget.getId() + "'");
				database.executeSql("DELETE FROM TASKS WHERE OBJECT_ID = '" + budget.getId() + "' AND OBJECT_TYPE = '1'");
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			if (scheduledBudgets != null) scheduledBudgets.remove(budget);
			BootReciever.scheduleAlarm(ExpManApp.getInstance());
		} else {
			database.executeSql("DELETE FROM BUDGETS WHERE ID = '" + budget.getId() + "'");
			if (cache != null) cache.remove(budget);
		}
		Utils.notifyUpdated(Budget.class);
	}
	
	/**
	 * Loads only plain budgets (ISSCHEDULED 0). The same cache object is cleared and refilled, so
	 * lists handed out earlier see the new contents.
	 */
	@Override
	public EntityList<Budget> loadAll() {
		if (cache == null) {
			cache = new EntityList<Budget>();
		} else {
			cache.clear();
		}
		String query = "SELECT * FROM BUDGETS WHERE ISSCHEDULED='0' " +
				"ORDER BY ID DESC";
		Cursor c = database.query(query);
		synchronized (cache) {
			if (c != null && c.moveToFirst()) {
				do {
					Budget budget = new Budget();
					readBudget(budget, c);
					budget.setScheduled(false);
					// Runs only after every field has been set from the row.
					budget.saveToSettings();
					cache.add(budget);
				} while (c.moveToNext());
			}
			// Re-sorted with the same comparator insert uses, so the cache keeps one order
			// whichever path filled it.
			Collections.sort(cache, Budget.descendingComparator);
		}
		c.close();
		return cache;
	}
	
	/**
	 * Posts a notification that opens MainActivity with the extra startTab 3. The negated budget
	 * ID serves as both the PendingIntent request code and the notification ID, so each budget has
	 * its own slot and a repeat for the same budget replaces the earlier one. Example: budget 7
	 * uses -7.
	 */
	public static void notifyBudgetExceeded(Context context, int budgetId, String budgetName) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String outText = context.getString(R.string.sumofbudget) + " \"" + budgetName + "\" " + context.getString(R.string.exceeded);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("startTab", 3);
		PendingIntent contentIntent = PendingIntent.getActivity(context, -1 * budgetId, notificationIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.note_icon);
		builder.setAutoCancel(true);
		builder.setTicker(outText);
		builder.setContentText(outText);
		builder.setContentIntent(contentIntent);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setDefaults(Notification.DEFAULT_SOUND);
		mNotificationManager.notify(-1 * budgetId, builder.build());
	}
	
	/**
	 * Returns one signed total for the operations the filter selects. Type 1 rows add SUM*COUNT,
	 * other types subtract it, and the WHERE drops type 2 rows and scheduled operations. Account
	 * and category are joined through SOURCE_ID or DESTINATION_ID depending on the type, so the
	 * filter can refer to ACCOUNT, CATEGORY, CGROUP, CURRENSY and DATE. Example: a type 1 row of
	 * 100 x 1 and a type 0 row of 30 x 2 give 100 - 60 = 40.
	 */
	public static double calculateClearSum(ReportFilter filter){
		DataBase db = ExpManApp.getInstance().getDataBase();
		String query = "SELECT O.TYPE_ID AS TYPE, " +
				     "A.CURRENSY_ID AS CURRENSY, " +
				     "CG.NAME AS CGROUP, " +
				     "C.NAME AS CATEGORY, " +
				     "A.NAME AS ACCOUNT, " +
				     "O.DATE AS DATE, " +
				     "SUM(CASE WHEN O.TYPE_ID = '1'" + 
                              " THEN O.SUM * O.COUNT" + 
                                " ELSE O.SUM * -1 * O.COUNT" + 
                                " END) AS CLEAR_SUM FROM OPERATIONS AS O LEFT JOIN " +
				    "ACCOUNTS AS A ON CASE WHEN O.TYPE_ID = '0'" + 
				    " THEN O.SOURCE_ID=A.ID ELSE O.DESTINATION_ID=A.ID" + 
				    " END LEFT JOIN " +
				    "CATEGORIES AS C ON CASE WHEN O.TYPE_ID = '0'" + 
				    " THEN O.DESTINATION_ID=C.ID ELSE O.SOURCE_ID=C.ID" + 
				    " END LEFT JOIN " +
				"CATEGORYGROUPS AS CG ON C.GROUP_ID = CG.ID";
		query = query + filter.buildQuery(" WHERE TYPE <> '2' AND O.ISSCHEDULED = '0'");
		Cursor c = db.query(query);
		// An aggregate without GROUP BY yields a single row, so only the first row is read.
		c.moveToFirst();
		double clearSum = db.getDoubleValue(c, "CLEAR_SUM");
		c.close();
		return clearSum;
	}
	
	/**
	 * Values for a new BUDGETS row without ID.
	 */
	private ContentValues budgetValues(Budget budget) {
		ContentValues values = new ContentValues();
		// Only NAME gets the apostrophe replacement, which readBudget reverses.
		values.put("NAME", budget.getName().replace("'", "&#039"));
		values.put("START_DATE", Utils.formatIsoDate(budget.getDate()));
		values.put("FINISH_DATE", Utils.formatIsoDate(budget.getEndDate()));
		values.put("PERIOD", budget.getPeriod());
		values.put("BYDATERANGE", Utils.toInt(budget.isDateRangeEnabled()));
		values.put("SUM", budget.getSum());
		values.put("CLEAR_SUM", budget.getClearSum());
		values.put("CURRENCY", budget.getCurrency());
		values.put("ACCOUNTS", budget.getAccounts());
		values.put("GROUPS", budget.getCategoryGroups());
		values.put("CATEGORIES", budget.getCategories());
		values.put("TYPES", budget.getOpTypes());
		values.put("ISSCHEDULED", Utils.toInt(budget.isScheduled()));
		values.put("NOTIFYEXCEED", Utils.toInt(budget.isNotifyExceed()));
		return values;
	}
	
	/**
	 * The column names match those loadScheduled reads back. LASTACTIV_DATE and ACTIV_COUNT are
	 * written only here and in activateTask, never in update.
	 */
	private ContentValues taskValues(RecurringSchedule task) {
		ContentValues values = new ContentValues();
		values.put("OBJECT_TYPE", task.getType());
		values.put("OBJECT_ID", task.getSourceId());
		values.put("LASTACTIV_DATE", Utils.formatIsoDate(task.getLastRun()));
		values.put("ACTIV_COUNT", task.getRunCount());
		values.put("PERIOD", task.getFrequency());
		values.put("PERIOD_VALUE", task.getInterval());
		values.put("FINISH", task.getFinishMode());
		values.put("FINISH_COUNT", task.getLimit());
		values.put("FINISH_DATE", Utils.formatIsoDate(task.getFinishDate()));
		values.put("NOTIFICATION", task.getDayOffset());
		values.put("NOTIFICATION_TIME", task.getTime());
		values.put("ISREPORTFUTURE", Utils.toInt(task.isReportFuture()));
		return values;
	}
	
	/**
	 * Doubles each apostrophe so the text fits inside a single-quoted SQL literal. Example: it's
	 * becomes it''s.
	 */
	private static String sqlLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Fills the fields that loadAll and loadScheduled share; each caller sets the scheduled flag
	 * itself. It reads the columns by the plain names ID, PERIOD and FINISH_DATE, which is why
	 * loadScheduled aliases the BUDGETS copies of those columns.
	 */
	private void readBudget(Budget budget, Cursor c) {
		budget.setId(c.getInt(c.getColumnIndex("ID")));
		budget.setName(database.getStringValue(c, "NAME").replace("&#039", "'"));
		budget.setNotifyExceed(c.getInt(c.getColumnIndex("NOTIFYEXCEED")) != 0);
		budget.setCurrency(c.getInt(c.getColumnIndex("CURRENCY")));
		budget.setSum(database.getDoubleValue(c, "SUM"));
		budget.setClearSum(database.getDoubleValue(c, "CLEAR_SUM"));
		budget.setStartDate(Utils.parseIsoDate(c.getString(c.getColumnIndex("START_DATE"))));
		budget.setEndDate(Utils.parseIsoDate(c.getString(c.getColumnIndex("FINISH_DATE"))));
		budget.setDateRangeEnabled(c.getInt(c.getColumnIndex("BYDATERANGE")) != 0);
		budget.setAccounts(c.getString(c.getColumnIndex("ACCOUNTS")));
		budget.setOpTypes(c.getString(c.getColumnIndex("TYPES")));
		budget.setCategoryGroups(c.getString(c.getColumnIndex("GROUPS")));
		budget.setCategories(c.getString(c.getColumnIndex("CATEGORIES")));
		budget.setPeriod(c.getInt(c.getColumnIndex("PERIOD")));
	}

	/**
	 * Returns the same list object on every call and reads the database only on the first call or
	 * when forceRefresh is set. Each scheduled budget is joined to its type 1 task. The budget
	 * gets the task as its schedule, and the task gets the budget as its source, which
	 * activateTask relies on.
	 */
	synchronized public EntityList<Budget> loadScheduled(boolean forceRefresh) {
		if (scheduledBudgets == null) {
			scheduledBudgets = new EntityList<Budget>();
		} else {
			if (!forceRefresh) return scheduledBudgets;
			scheduledBudgets.clear();
		}
		// Task columns whose names clash with BUDGETS are aliased as TASK_ID, TASK_PERIOD and
		// TASK_FINISH_DATE, so readBudget gets the budget's own values.
		Cursor c = database.query("SELECT B.ID AS ID, " +
				"NAME, " +
				"NOTIFYEXCEED, " +
				"CURRENCY, " +
				"SUM, " +
				"CLEAR_SUM, " +
				"START_DATE, " +
				"B.FINISH_DATE AS FINISH_DATE, " +
				"BYDATERANGE, " +
				"TYPES, " +
				"GROUPS, " +
				"CATEGORIES, " +
				"B.PERIOD AS PERIOD, " +
				"ACCOUNTS, " +
				"ISSCHEDULED, " +
				"T.ID AS TASK_ID, " +
				"OBJECT_TYPE, " +
				"OBJECT_ID, " +
				"LASTACTIV_DATE, " +
				"ACTIV_COUNT, " +
				"T.PERIOD AS TASK_PERIOD, " +
				"PERIOD_VALUE, " +
				"FINISH, " +
				"FINISH_COUNT, " +
				"T.FINISH_DATE AS TASK_FINISH_DATE, " +
				"NOTIFICATION, " +
				"NOTIFICATION_TIME, " +
				"ISREPORTFUTURE" +
				" FROM BUDGETS AS B " +
				"INNER JOIN TASKS AS T ON " +
				"B.ID = T.OBJECT_ID " +
				"WHERE T.OBJECT_TYPE = '1' AND B.ISSCHEDULED='1'");
		if (c != null && c.moveToFirst())
			do {
				RecurringSchedule task;
				Budget budget = new Budget();
				readBudget(budget, c);
				budget.setScheduled(true);
				budget.saveToSettings();
				task = new RecurringSchedule();
				task.setId(c.getInt(c.getColumnIndex("TASK_ID")));
				task.setSourceId(budget.getId());
				task.setType(1);
				task.setLastRun(Utils.parseIsoDate(c.getString(c.getColumnIndex("LASTACTIV_DATE"))));
				task.setRunCount(c.getInt(c.getColumnIndex("ACTIV_COUNT")));
				task.setFrequency(c.getInt(c.getColumnIndex("TASK_PERIOD")));
				task.setInterval(c.getInt(c.getColumnIndex("PERIOD_VALUE")));
				task.setFinishMode(c.getInt(c.getColumnIndex("FINISH")));
				task.setLimit(c.getInt(c.getColumnIndex("FINISH_COUNT")));
				task.setFinishDate(Utils.parseIsoDate(c.getString(c.getColumnIndex("TASK_FINISH_DATE"))));
				task.setDayOffset(c.getInt(c.getColumnIndex("NOTIFICATION")));
				task.setTime(c.getString(c.getColumnIndex("NOTIFICATION_TIME")));
				task.setReportFuture(c.getInt(c.getColumnIndex("ISREPORTFUTURE")) != 0);
				task.setSource(budget);
				budget.setSchedule(task);
				scheduledBudgets.add(budget);
			} while (c.moveToNext());
		c.close();
		return scheduledBudgets;
	}
	
	/**
	 * Deletes every budget and every budget task. It also removes the BUDGETS entry from SQLite's
	 * sqlite_sequence table, which resets the AUTOINCREMENT counter so new IDs start again from 1.
	 */
	public void clearAll() {
		database.beginTransaction();
		try {
			database.executeSql("DELETE FROM BUDGETS");
			database.executeSql("DELETE FROM TASKS WHERE OBJECT_TYPE = '1'");
			database.executeSql("DELETE FROM sqlite_sequence WHERE Name = 'BUDGETS'");
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		if (cache != null) cache.clear();
		if (scheduledBudgets != null) scheduledBudgets.clear();
		BootReciever.scheduleAlarm(ExpManApp.getInstance());
		Utils.notifyUpdated(Budget.class);
	}

	/**
	 * Builds the budget for the period a fired task covers, starting from a copy of its prototype
	 * (task.getSource). The task's last run and run count are stored exactly as the task object
	 * holds them; this method does not change them. Returns true, and any failure surfaces as an
	 * exception.
	 */
	public boolean activateTask(RecurringSchedule task) {
		Budget prototype = (Budget) task.getSource();
		Budget currentItem = (Budget) prototype.copy();
		ReportFilter settings = currentItem.getSettings();
		int daysDiff;
		
		if (settings.isFiltered()) {
			// keep the prototype's length, starting from the last run
			currentItem.setStartDate(task.getLastRun());
			// Counts whole days by integer division of milliseconds. Example: a prototype running
			// from the 1st to the 31st gives 30, so a last run on the 5th ends 30 days later.
			daysDiff = (int) ((prototype.getEndDate().getTime() - prototype.getDate().getTime()) / (24 * 60 * 60 * 1000));
			Calendar calend = Calendar.getInstance();
			calend.setTime(currentItem.getDate());
			calend.add(Calendar.DAY_OF_MONTH, daysDiff);
			currentItem.setEndDate(calend.getTime());
			// The Dates filter values are rewritten so the clear sum below covers the new period.
			settings.getFilterValues("Dates").set(0, Utils.formatIsoDate(currentItem.getDate()));
			settings.getFilterValues("Dates").set(1, Utils.formatIsoDate(currentItem.getEndDate()));
		} else {
			// The filter builds its date range and the copy takes its start and end dates from it.
			settings.buildDateCondition();
			currentItem.setStartDate(Utils.parseIsoDate((String) settings.getFilterValues("Dates").get(0)));
			currentItem.setEndDate(Utils.parseIsoDate((String) settings.getFilterValues("Dates").get(1)));
		}
		
		database.beginTransaction();
		try {
			// Computed inside the transaction, so the new row is stored with its clear sum already
			// set.
			currentItem.setClearSum(calculateClearSum(settings));
			ContentValues values = budgetValues(currentItem);
			int rowId = (int) database.insertRow("BUDGETS", values);
			currentItem.setId(rowId);
			database.executeSql("UPDATE TASKS SET " +
					"LASTACTIV_DATE='" + Utils.formatIsoDate(task.getLastRun()) +
					"', ACTIV_COUNT='" + task.getRunCount() +
					"' WHERE ID='" + task.getId() + "'");
			// the schedule is over: drop the prototype budget and its task
			if(task.getFrequency() == 0 || 
					(task.getFinishMode() == 1 && task.getRunCount() == task.getLimit()) ||
					(task.getFinishMode() == 2 && task.getLastRun().compareTo(task.getFinishDate()) >= 0)) {
				// Frequency 0 runs once. Finish mode 1 ends when the run count reaches the
				// limit. Mode 2 ends when the last run reaches the end date kept in FINISH_DATE.
				database.executeSql("DELETE FROM BUDGETS WHERE ID = '" + prototype.getId() + "'");
				database.executeSql("DELETE FROM TASKS WHERE ID = '" + task.getId() + "'");
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		
		// Checked after the commit, using the same exceed rule as insert.
		double budgetSum = currentItem.getSum();
		double clearSum = currentItem.getClearSum();
		if (currentItem.isNotifyExceed() && ((budgetSum > 0 && clearSum > budgetSum) || (budgetSum < 0 && clearSum < budgetSum))) 
			BudgetDataTable.notifyBudgetExceeded(ExpManApp.getInstance(), currentItem.getId(), currentItem.getName());
		Utils.notifyUpdatedWithReload(Budget.class);
		Utils.sendOperationsListChanged();
		
		Log.i("TaskSheduler", "Task Id = " + task.getId() + " successfuly activated. Created budget Id = " + currentItem.getId());
		
		return true;
	}
}
