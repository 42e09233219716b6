/*
 * Stores expense, income and transfer operations in the OPERATIONS table through one process-wide
 * instance, and keeps the BUDGETS running sums and the TASKS rows of recurring operations in step
 * with them. Plain operations live in the inherited cache and change budget sums when they are
 * written. Scheduled operations live in a separate list, each paired with a RecurringSchedule row
 * in TASKS, and every change to one cancels its alarm and asks BootReciever to set the alarms
 * again. activateTask turns a due schedule into a real operation. Both lists are filled only by
 * loadAll and loadScheduled; until then the write methods leave them alone.
 */
package psv.apps.expmanager.core.tables;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.util.SparseArray;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.utils.Utils;
import psv.apps.expmanager.service.BootReciever;
import psv.apps.expmanager.service.NotificationReciever;

import unnamed.ChartData;
import unnamed.ChartSeriesBuilder;
import unnamed.DataEntity;
import unnamed.DataTable;
import unnamed.EntityList;
import unnamed.RecurringSchedule;
import unnamed.ReportFilter;

/**
 * Центральное место, где происходит работа со всеми типами операций:
 * расход, доход, перевод.
 */
public class OperationDataTable extends DataTable<Operation> {
    /**
     * Volatile so that a thread reading a non-null value in getInstance's unsynchronized first
     * check also sees the fully built object.
     */
    private static volatile OperationDataTable instance;

    /**
     * Shared by every calculateTotals call, which overwrites its "Periods" values before each date
     * condition is built, so calls on two threads at once could mix periods.
     */
    private ReportFilter periodFilter = new ReportFilter();

    /**
     * Stays null until loadScheduled runs; insert, update and delete touch it only when it is
     * non-null, so a list that was never loaded is never half-filled.
     */
    private EntityList<Operation> scheduledOperations;

    /**
     * Fetched once in the constructor and used by cancelNotification to drop pending alarms.
     */
    private AlarmManager alarmManager;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check inside stops two threads from both creating it.
     */
    public static OperationDataTable getInstance() {
        if (instance == null) {
            synchronized (OperationDataTable.class) {
                if (instance == null) {
                    instance = new OperationDataTable();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the table.
     */
    private OperationDataTable() {
        alarmManager = (AlarmManager) ExpManApp.getInstance()
                .getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * New operations go to OPERATIONS; insertInto also accepts another table name.
     */
    @Override
    public int insert(Operation entity, boolean insertWithId) {
        return insertInto(entity, insertWithId, "OPERATIONS");
    }

    /**
     * Добавляет операцию в переданную таблицу.
     *
     * @param operation    операция
     * @param insertWithId признак - вставить операцию с ее ID или без
     * @param tableName    имя таблицы, куда будет вставлена операция
     * @return Id добавленной операции
     */
    public int insertInto(Operation operation,
                          boolean insertWithId, String tableName) {
        // With insertWithId the row keeps the operation's own ID and is written bare: no
        // transaction, no task row, no budget change, no cache update and no change broadcast.
        int id;
        ContentValues values = operationValues(operation);

        if (!insertWithId) {
            // The operation row and its task or budget updates commit together, or none of them
            // do.
            database.beginTransaction();
            if (operation.isScheduled()) {
                try {
                    id = (int) database.insertRow(tableName, values);

                    operation.setId(id);

                    // The task starts with a zero run count and a last run on the day before
                    // today, so for a call on the 10th the stored last run is the 9th.
                    Calendar now = Utils.newDayCalendar();
                    now.add(Calendar.DAY_OF_MONTH, -1);

                    RecurringSchedule schedule = operation.getRepeat();
                    schedule.setType(0);
                    schedule.setSourceId(id);
                    schedule.setLastRun(now.getTime());
                    schedule.setRunCount(0);

                    // The task row needs the operation ID as its OBJECT_ID, so it can only be
                    // written after the operation row exists.
                    int taskId = (int) database.insertRow("TASKS", taskValues(schedule));

                    schedule.setId(taskId);
                    schedule.setSource(operation);

                    database.setTransactionSuccessful();

                } finally {
                    database.endTransaction();
                }

                // Scheduled operations do not change budget sums on insert; that happens only when
                // activateTask creates a real operation from them.
                if (scheduledOperations != null) {
                    scheduledOperations.add(operation);
                    Collections.sort(scheduledOperations, Operation.descendingComparator);
                }

                // Runs after the commit, so that alarm scheduling sees the new task row.
                BootReciever.scheduleAlarm(ExpManApp.getInstance());
            } else {
                try {
                    id = (int) database.insertRow(tableName, values);
                    // Called inside the transaction so the budget sums roll back together with the
                    // insert if anything fails.
                    updateBudgets(operation, false);
                    operation.setId(id);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // The operation is added to the cache only when the cache has been loaded; the
                // re-sort keeps the order loadAll produces.
                if (isCached()) {
                    cache.add(operation);
                    Collections.sort(cache, Operation.descendingComparator);
                }
            }
            Utils.notifyUpdated(Operation.class);
            Utils.sendOperationsListChanged();
        } else {
            values.put("ID", operation.getId());
            id = (int) database.insertRow(tableName, values);
        }
        return id;
    }

    @Override
    public void update(Operation entity) {
        // Both branches rewrite every column of the row; the branch is chosen by whether the
        // operation carries a schedule, not by isScheduled.
        database.beginTransaction();
        if (entity.getRepeat() != null) {
            try {
                // Apostrophes in the comment are stored as "&#039" so the text does not close the
                // quoted SQL literal; readOperation and fillOperation turn them back. CURRENSY_SUM
                // is rounded to four decimals, so 12.345678 becomes 12.3457.
                database.executeSql("UPDATE OPERATIONS SET " +
                        "DATE='" + Utils.formatIsoDate(entity.getDate()) + "', " +
                        "TYPE_ID = '" + entity.getOpType() + "', " +
                        "SOURCE_ID = '" + entity.getSourceId() + "', " +
                        "DESTINATION_ID = '" + entity.getTargetId() + "', " +
                        "COUNT = '" + entity.getAmount() + "', " +
                        "SUM = '" + entity.getSum() + "', " +
                        "CURRENSY_SUM = '" +
                        (Math.round(entity.getTotal() * 10000) / 10000D) + "', " +
                        "COMMENT = '" +
                        entity.getComment().replace("'", "&#039") +
                        "' WHERE ID='" + entity.getId() + "'");

                RecurringSchedule schedule = entity.getRepeat();
                // Writes the edited schedule settings, but not the last run or run count, so those
                // keep their values unless the date has changed.
                database.executeSql("UPDATE TASKS SET " +
                        "PERIOD='" + schedule.getFrequency() + "', " +
                        "PERIOD_VALUE='" + schedule.getInterval() + "', " +
                        "FINISH='" + schedule.getFinishMode() + "', " +
                        "FINISH_COUNT='" + schedule.getLimit() + "', " +
                        "FINISH_DATE='" + Utils.formatIsoDate(schedule.getFinishDate()) + "', " +
                        "NOTIFICATION='" + schedule.getDayOffset() + "', " +
                        "NOTIFICATION_TIME='" + schedule.getTime() + "', " +
                        "ISREPORTFUTURE='" + Utils.toInt(schedule.isReportFuture()) + "' " +
                        "WHERE ID='" + schedule.getId() + "'");

                // A new date restarts the schedule the same way insertInto starts it: run count 0
                // and a last run of yesterday.
                if (entity.isDateChanged()) {
                    Calendar now = Utils.newDayCalendar();
                    now.add(Calendar.DAY_OF_MONTH, -1);
                    schedule.setRunCount(0);
                    schedule.setLastRun(now.getTime());

                    database.executeSql("UPDATE TASKS SET " +
                            "LASTACTIV_DATE='" + Utils.formatIsoDate(schedule.getLastRun()) + "', " +
                            "ACTIV_COUNT='" + schedule.getRunCount() + "' WHERE " +
                            "ID='" + schedule.getId() + "'");
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }

            // The task ID is the request code of the schedule's alarm, so the old alarm is
            // cancelled before scheduleAlarm sets the alarms again.
            cancelNotification(entity.getRepeat().getId());
            if (scheduledOperations != null)
                Collections.sort(scheduledOperations, Operation.descendingComparator);
            BootReciever.scheduleAlarm(ExpManApp.getInstance());

        } else {
            try {
                database.executeSql("UPDATE OPERATIONS SET " +
                        "DATE='" + Utils.formatIsoDate(entity.getDate()) + "', " +
                        "TYPE_ID = '" + entity.getOpType() + "', " +
                        "SOURCE_ID = '" + entity.getSourceId() + "', " +
                        "DESTINATION_ID = '" + entity.getTargetId() + "', " +
                        "COUNT = '" + entity.getAmount() + "', " +
                        "SUM = '" + entity.getSum() + "', " +
                        "CURRENSY_SUM = '" + (Math.round(entity.getTotal() * 10000) / 10000d) + "', " +
                        "COMMENT = '" +
                        entity.getComment().replace("'", "&#039") + "' WHERE " +
                        "ID='" + entity.getId() + "'");

                // Budgets are changed only for unscheduled operations: first the operation held in
                // getTransfer is reversed, then the new values are applied.
                updateBudgets(entity, false);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // The cache is only re-sorted here, not changed; the entry takes the new date only if
            // it is the same object that was passed in.
            if (isCached()) {
                Collections.sort(cache, Operation.descendingComparator);
            }
        }
        Utils.notifyUpdated(Operation.class);
        Utils.sendOperationsListChanged();
    }

    @Override
    public void delete(Operation entity) {
        database.beginTransaction();
        if (entity.getRepeat() != null) {
            try {
                // The task is found by OBJECT_ID and OBJECT_TYPE 0, the same pair insertInto
                // writes, rather than by the task's own ID.
                database.executeSql("DELETE FROM OPERATIONS" +
                        " WHERE ID = '" + entity.getId() + "'");

                database.executeSql("DELETE FROM TASKS" +
                        " WHERE OBJECT_ID = '" + entity.getId() + "'" +
                        " AND OBJECT_TYPE = '0'");

                database.setTransactionSuccessful();

            } finally {
                database.endTransaction();
            }
            // Runs after the commit and uses the in-memory schedule's ID, which must match the
            // deleted task row for the right alarm to be cancelled.
            cancelNotification(entity.getRepeat().getId());
            if (scheduledOperations != null) {
                scheduledOperations.remove(entity);
                Collections.sort(scheduledOperations, Operation.descendingComparator);
            }
            BootReciever.scheduleAlarm(ExpManApp.getInstance());

        } else {
            try {
                database.executeSql("DELETE FROM OPERATIONS" +
                        " WHERE ID = '" + entity.getId() + "'");

                // restore = true subtracts what the operation added to each matching budget, or
                // adds back what it subtracted.
                updateBudgets(entity, true);

                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            if (isCached()) {
                // Removal depends on EntityList finding the entity, by equality or by identity, as
                // that class defines it.
                cache.remove(entity);
                Collections.sort(cache, Operation.descendingComparator);
            }
        }
        Utils.notifyUpdated(Operation.class);
        Utils.sendOperationsListChanged();
    }

    /**
     * Загружает все совержившиеся операции из БД
     *
     * @return список операций
     */
    @Override
    public EntityList<Operation> loadAll() {
        // The same cache list object is kept and refilled, so any holder of an earlier result sees
        // the reloaded contents.
        if (cache == null) {
            cache = new EntityList<Operation>();
        } else {
            cache.clear();
        }
        Cursor cursor = database.query(
                "SELECT * FROM OPERATIONS" +
                        " WHERE ISSCHEDULED='0'" +
                        " ORDER BY DATE DESC, " +
                        "ID DESC");

        // The lock is held while readOperation appends rows and the list is sorted, so code that
        // locks on the cache never sees a half-filled list.
        synchronized (cache) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    readOperation(cursor);
                } while (cursor.moveToNext());
            }
            // SQL ordering is by date then ID, both descending; the comparator sort keeps the list
            // consistent with the order insert, update and delete restore.
            Collections.sort(cache, Operation.descendingComparator);
        }
        cursor.close();
        return cache;
    }

    /**
     * Appends straight to the cache, so it may only be called while loadAll fills the cache.
     */
    private void readOperation(Cursor cursor) {
        Operation operation = new Operation();
        operation.setDate(Utils.parseIsoDate(cursor.getString(cursor.
                getColumnIndex("DATE"))));
        operation.setId(cursor.getInt((cursor.getColumnIndex("ID"))));
        // Undoes the apostrophe escaping applied on write.
        operation.setComment(database.getStringValue(cursor,
                "COMMENT").replace("&#039", "'"));
        operation.setAmount(cursor.getDouble(cursor.getColumnIndex("COUNT")));
        operation.setTotal(cursor.getDouble(cursor.getColumnIndex("CURRENSY_SUM")));
        operation.setOpType(cursor.getInt(cursor.getColumnIndex("TYPE_ID")));
        operation.setTargetId(cursor.getInt(cursor.getColumnIndex("DESTINATION_ID")));
        operation.setSum(database.getDoubleValue(cursor, "SUM"));
        operation.setSourceId(cursor.getInt(cursor.getColumnIndex("SOURCE_ID")));
        // Operations loaded here are marked not scheduled; loadScheduled marks its ones as
        // scheduled.
        operation.setScheduled(false);

        cache.add(operation);
    }

    /**
     * Applies an operation to the sums of every budget that covers it (restore = false) or takes
     * it back out (restore = true); the caller is expected to hold a transaction.
     */
    private void updateBudgets(Operation operation, boolean restore) {
        // The operation held in getTransfer is reversed first and then cleared, so a second call
        // cannot reverse it again; on restore this step is skipped.
        if (!restore && operation.getTransfer() != null) {
            updateBudgets(operation.getTransfer(), true);
            operation.setTransfer(null);
        }

        // Only types 0 and 1 touch budgets; calculateTotals counts type 0 as expense and type 1 as
        // income, and any other type leaves budgets unchanged.
        if ((operation.getOpType() == 0) ||
                (operation.getOpType() == 1)) {

            SparseArray<String> budgets = new SparseArray<String>();
            // A budget matches on the source account's currency and on its bracketed ID lists,
            // where an empty list matches anything. For example, account 5 gives LIKE '%[5]%',
            // which matches "[3][5]" but not "[15]". The budget must also have PERIOD 0 with no
            // date range, or contain the operation's date between START_DATE and FINISH_DATE.
            String sql = "SELECT ID, SUM, CLEAR_SUM, NOTIFYEXCEED, NAME FROM BUDGETS" +
                    " WHERE CURRENCY=(SELECT CURRENSY_ID FROM ACCOUNTS" +
                    " WHERE ID='" + operation.resolveSourceId() + "')" +
                    " AND (ACCOUNTS LIKE '%[" + operation.resolveSourceId() + "]%'" +
                    " OR ACCOUNTS='')" +
                    " AND (GROUPS LIKE '%[' || (SELECT GROUP_ID FROM CATEGORIES" +
                    " WHERE ID='" + operation.resolveTargetId() + "') || ']%'" +
                    " OR GROUPS='')" +
                    " AND (CATEGORIES LIKE '%[" + operation.resolveTargetId() + "]%'" +
                    " OR CATEGORIES='')" +
                    " AND (TYPES" +
                    " LIKE '%[" + operation.getOpType() + "]%'" +
                    " OR TYPES='')" +
                    " AND ((PERIOD = '0' AND BYDATERANGE = '0')" +
                    " OR ('" + Utils.formatIsoDate(operation.getDate()) + "'>= " +
                    "START_DATE AND '" + Utils.formatIsoDate(operation.getDate()) + "' <= " +
                    "FINISH_DATE))";

            Cursor cursor = database.query(sql);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Each value packs "SUM#CLEAR_SUM#NOTIFYEXCEED#NAME" under the budget ID; the
                    // loop below splits it back on "#".
                    budgets.put(cursor.getInt(cursor.getColumnIndex("ID")),
                            String.valueOf(cursor.getDouble(cursor.getColumnIndex("SUM"))) +
                                    "#" +
                                    String.valueOf(cursor.getDouble(cursor.getColumnIndex("CLEAR_SUM"))) +
                                    "#" +
                                    String.valueOf(cursor.getInt(cursor.getColumnIndex("NOTIFYEXCEED"))) +
                                    "#" +
                                    cursor.getString(cursor.getColumnIndex("NAME"))
                    );
                } while (cursor.moveToNext());
            }
            // The cursor is closed before the loop because the loop runs UPDATE statements against
            // the same tables.
            cursor.close();

            int id;
            String[] b_param;
            double planSum;
            double factSum;
            int notifyExceed;
            double result;
            for (int i = 0; i < budgets.size(); i++) {
                id = budgets.keyAt(i);
                b_param = budgets.get(id).split("#");
                planSum = Double.valueOf(b_param[0]);
                factSum = Double.valueOf(b_param[1]);
                notifyExceed = Integer.valueOf(b_param[2]);
                // The budget is charged the unit sum times the amount; for example, a SUM of 20
                // and a COUNT of 2 give 40.
                double operationSum = operation.getSum() * operation.getAmount();
                // Applying adds type 1 and subtracts type 0; with CLEAR_SUM 100 and 40, income
                // gives 140 and expense gives 60. Restoring does the opposite.
                if (!restore) {
                    if (operation.getOpType() == 1) {
                        result = factSum + operationSum;
                    } else {
                        result = factSum - operationSum;
                    }
                    // The warning fires only when this operation moves the sum past the plan from
                    // inside it. With a plan of 150, going from 120 to 160 warns, but going from
                    // 160 to 200 does not. With a plan of -200, going from -180 to -220 warns.
                    if (notifyExceed == 1) {
                        if (((planSum > 0) && (factSum <= planSum) && (result > planSum)) ||
                                ((planSum < 0) && (factSum >= planSum) && (result < planSum))) {
                            BudgetDataTable.notifyBudgetExceeded(ExpManApp.getInstance(), id, b_param[3]);
                        }
                    }
                } else {
                    if (operation.getOpType() == 1) {
                        result = factSum - operationSum;
                    } else {
                        result = factSum + operationSum;
                    }
                }
                // Every matching budget's CLEAR_SUM is rewritten, even when the change is zero.
                database.executeSql("UPDATE BUDGETS SET " +
                        "CLEAR_SUM = '" + result + "'" +
                        " WHERE ID='" + id + "'");

            }
        }
    }

    /**
     * Builds a TASKS row without an ID column, leaving the ID to the database on insert;
     * updateTask adds the ID itself.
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
     * Writes every task column, ID included, through the same insertRow call that insertInto uses
     * for new task rows.
     */
    public void updateTask(DataEntity task) {
        RecurringSchedule repeatTask = (RecurringSchedule) task;
        ContentValues values = taskValues(repeatTask);
        values.put("ID", repeatTask.getId());
        database.insertRow("TASKS", values);
    }

    /**
     * Попутно заполняем основную информацию для запланированной операции. <br/>
     * <b>Примичание:</b> для плановых операций особенно важно правильно проинициализировать
     * Id  и дату
     *
     * @param operation запланированная операция
     * @param cursor    курсор со строкой операции и задание этой операции
     */
    private void fillOperation(Operation operation, Cursor cursor) {
        // The join in loadScheduled returns two ID columns, so the operation ID is read from the
        // OPERATION_ID alias; the task's ID comes from TASK_ID.
        operation.setId(cursor.getInt(cursor.getColumnIndex("OPERATION_ID")));
        operation.setDate(Utils.parseIsoDate(cursor.getString(cursor.
                getColumnIndex("DATE"))));
        operation.setOpType(cursor.getInt(cursor.getColumnIndex("TYPE_ID")));
        operation.setSourceId(cursor.getInt(cursor.getColumnIndex("SOURCE_ID")));
        operation.setTargetId(cursor.getInt(cursor.getColumnIndex("DESTINATION_ID")));
        operation.setAmount(cursor.getDouble(cursor.getColumnIndex("COUNT")));
        operation.setSum(database.getDoubleValue(cursor, "SUM"));
        operation.setTotal(cursor.getDouble(cursor.getColumnIndex("CURRENSY_SUM")));
        operation.setComment(database.getStringValue(cursor,
                "COMMENT").replace("&#039", "'"));
    }

    /**
     * Загрузка запланированных операций
     *
     * @return список всех запланированных операций
     */
    public synchronized EntityList<Operation> loadScheduled(boolean force) {
        // force = false returns the existing list as it is; only the first call or a forced call
        // queries the database, and a forced call refills the same list object.
        if (scheduledOperations == null) {
            scheduledOperations = new EntityList<Operation>();
        } else if (force) {
            scheduledOperations.clear();
        } else {
            return scheduledOperations;
        }
        final String TID = "TASK_ID";
        // The inner join leaves out any scheduled operation that has no type-0 task row, and any
        // task whose operation is gone.
        String sql = "SELECT O.ID AS OPERATION_ID, " +
                "DATE, " +
                "SOURCE_ID, " +
                "DESTINATION_ID, " +
                "SUM, " +
                "CURRENSY_SUM, " +
                "COUNT, " +
                "COMMENT, " +
                "TYPE_ID, " +
                "ISSCHEDULED, " +

                "T.ID AS " + TID + ", " +
                "OBJECT_TYPE, " +
                "OBJECT_ID, " +
                "LASTACTIV_DATE, " +
                "ACTIV_COUNT, " +
                "PERIOD, " +
                "PERIOD_VALUE, " +
                "FINISH, " +
                "FINISH_COUNT, " +
                "FINISH_DATE, " +
                "NOTIFICATION, " +
                "NOTIFICATION_TIME, " +
                "ISREPORTFUTURE" +

                " FROM OPERATIONS AS O" +
                " INNER JOIN TASKS AS T" +
                " ON O.ID = T.OBJECT_ID" +
                " WHERE T.OBJECT_TYPE = '0'" +
                " AND O.ISSCHEDULED='1'" +
                " ORDER BY O.DATE DESC, O.ID DESC";

        Cursor cursor = database.query(sql);

        // Locking the list while it is filled and sorted matches the cache handling in loadAll.
        synchronized (scheduledOperations) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Заполняем основную информацию об операции.
                    Operation operation = new Operation();
                    fillOperation(operation, cursor);
                    operation.setScheduled(true);

                    RecurringSchedule schedule = new RecurringSchedule();
                    // The task's own ID is kept apart from the operation ID because alarms are
                    // cancelled by task ID.
                    schedule.setId(cursor.getInt(cursor.getColumnIndex(TID)));
                    schedule.setSourceId(operation.getId());
                    schedule.setType(0);
                    schedule.setLastRun(Utils.parseIsoDate(cursor.getString(cursor.
                            getColumnIndex("LASTACTIV_DATE"))));
                    schedule.setRunCount(cursor.getInt(cursor.getColumnIndex("ACTIV_COUNT")));
                    schedule.setFrequency(cursor.getInt(cursor.getColumnIndex("PERIOD")));
                    schedule.setInterval(cursor.getInt(cursor.getColumnIndex("PERIOD_VALUE")));
                    schedule.setFinishMode(cursor.getInt(cursor.getColumnIndex("FINISH")));
                    schedule.setLimit(cursor.getInt(cursor.getColumnIndex("FINISH_COUNT")));
                    schedule.setFinishDate(Utils.parseIsoDate(cursor.getString(cursor.
                            getColumnIndex("FINISH_DATE"))));
                    schedule.setDayOffset(cursor.getInt(cursor.getColumnIndex("NOTIFICATION")));
                    schedule.setTime(cursor.getString(cursor.getColumnIndex("NOTIFICATION_TIME")));
                    schedule.setReportFuture(cursor.getInt(cursor.getColumnIndex("ISREPORTFUTURE")) != 0);
                    // The operation and the schedule refer to each other, so activateTask can
                    // reach the operation from the task alone.
                    schedule.setSource(operation);

                    operation.setRepeat(schedule);
                    scheduledOperations.add(operation);

                } while (cursor.moveToNext());
            }
            Collections.sort(scheduledOperations, Operation.descendingComparator);
        }

        cursor.close();
        return scheduledOperations;
    }

    /**
     * Подсчитывает суммы расходов и доходов с группировкой по валюте
     * за сегодня и за два периода из списка периодов.
     */
    public ChartData calculateTotals() {

        // Three queries total expenses and incomes per currency for three ranges: today, then the
        // periods at positions 1 and 3 of R.array.piriodlist.
        ChartSeriesBuilder seriesBuilder = new ChartSeriesBuilder();

        // The account joined for the currency is the source account for type 0 and the destination
        // account for every other type; transfers (type 2) and scheduled rows are left out.
        Cursor cursor = database.query("SELECT SUM, COUNT, " +
                "DATE, TYPE_ID, " +
                "A.CURRENSY_ID AS CURRENSY_ID" +
                " FROM OPERATIONS AS O" +
                " LEFT JOIN ACCOUNTS AS A" +
                " ON CASE WHEN O.TYPE_ID = '0'" +
                " THEN O.SOURCE_ID = A.ID" +
                " ELSE O.DESTINATION_ID = A.ID END" +
                " WHERE DATE = '" + Utils.formatIsoDate(new Date()) + "'" +
                " AND TYPE_ID <> 2" +
                " AND ISSCHEDULED='0'");

        // Reuses the shared periodFilter: its period list is cleared and set to one entry before
        // each date condition is built.
        periodFilter.getFilterValues("Periods").clear();
        periodFilter.getFilterValues("Periods").add(ExpManApp.getInstance().getResources().getStringArray(R.array.piriodlist)[1]);
        Cursor cursor1 = database.query(
                "SELECT SUM, COUNT, " +
                        "DATE, TYPE_ID, " +
                        "A.CURRENSY_ID AS CURRENSY_ID" +
                        " FROM OPERATIONS AS O" +
                        " LEFT JOIN ACCOUNTS AS A" +
                        " ON CASE WHEN O.TYPE_ID = '0'" +
                        " THEN O.SOURCE_ID = A.ID" +
                        " ELSE O.DESTINATION_ID = A.ID END" +
                        " WHERE " + periodFilter.buildDateCondition() +
                        " AND TYPE_ID <> 2" +
                        " AND ISSCHEDULED='0'");

        periodFilter.getFilterValues("Periods").clear();
        periodFilter.getFilterValues("Periods").add(ExpManApp.getInstance().getResources().getStringArray(R.array.piriodlist)[3]);
        Cursor cursor2 = database.query(
                "SELECT SUM, COUNT, " +
                        "DATE, TYPE_ID, " +
                        "A.CURRENSY_ID AS CURRENSY_ID" +
                        " FROM OPERATIONS AS O" +
                        " LEFT JOIN ACCOUNTS AS A" +
                        " ON CASE WHEN O.TYPE_ID = '0'" +
                        " THEN O.SOURCE_ID = A.ID" +
                        " ELSE O.DESTINATION_ID = A.ID END" +
                        " WHERE " + periodFilter.buildDateCondition() + " AND TYPE_ID <> 2" +
                        " AND ISSCHEDULED='0'");

        double sum;
        int id;
        int type;

        // Each row adds SUM times COUNT to its currency's running total; for example, two rows of
        // 10×3 and 5×1 in one currency give 35.
        if (cursor != null && cursor.moveToFirst()) {
            double expense;
            double income;
            do {
                id = cursor.getInt(cursor.getColumnIndex("CURRENSY_ID"));
                type = cursor.getInt(cursor.getColumnIndex("TYPE_ID"));
                sum = database.getDoubleValue(cursor, "SUM") *
                        cursor.getDouble(cursor.getColumnIndex("COUNT"));

                expense = getAmount(id, seriesBuilder.getTodayExpenses());
                income = getAmount(id, seriesBuilder.getTodayIncomes());

                switch (type) {
                    case 0:
                        expense = expense + sum;
                        break;
                    case 1:
                        income = income + sum;
                        break;
                }

                // A total that comes to zero is not stored, so that currency is left out of the
                // map.
                if (expense != 0) {
                    seriesBuilder.getTodayExpenses().put(id, expense);
                }
                if (income != 0) {
                    seriesBuilder.getTodayIncomes().put(id, income);
                }

            } while (cursor.moveToNext());
        }

        cursor.close();

        // Same sum as the loop above, for the first period's rows.
        if (cursor1 != null && cursor1.moveToFirst()) {
            double expense;
            double income;
            do {
                id = cursor1.getInt(cursor1.getColumnIndex("CURRENSY_ID"));
                type = cursor1.getInt(cursor1.getColumnIndex("TYPE_ID"));
                sum = database.getDoubleValue(cursor1, "SUM") *
                        cursor1.getDouble(cursor1.getColumnIndex("COUNT"));

                expense = getAmount(id, seriesBuilder.getFirstPeriodExpenses());
                income = getAmount(id, seriesBuilder.getFirstPeriodIncomes());

                switch (type) {
                    case 0:
                        expense = expense + sum;
                        break;
                    case 1:
                        income = income + sum;
                        break;
                }

                if (expense != 0) {
                    seriesBuilder.getFirstPeriodExpenses().put(id, expense);
                }
                if (income != 0) {
                    seriesBuilder.getFirstPeriodIncomes().put(id, income);
                }

            } while (cursor1.moveToNext());
        }

        cursor1.close();

        // Same sum, for the second period's rows.
        if (cursor2 != null && cursor2.moveToFirst()) {
            double expense;
            double income;
            do {
                id = cursor2.getInt(cursor2.getColumnIndex("CURRENSY_ID"));
                type = cursor2.getInt(cursor2.getColumnIndex("TYPE_ID"));
                sum = database.getDoubleValue(cursor2, "SUM") *
                        cursor2.getDouble(cursor2.getColumnIndex("COUNT"));

                expense = getAmount(id, seriesBuilder.getSecondPeriodExpenses());
                income = getAmount(id, seriesBuilder.getSecondPeriodIncomes());

                switch (type) {
                    case 0:
                        expense = expense + sum;
                        break;
                    case 1:
                        income = income + sum;
                        break;
                }

                if (expense != 0) {
                    seriesBuilder.getSecondPeriodExpenses().put(id, expense);
                }
                if (income != 0) {
                    seriesBuilder.getSecondPeriodIncomes().put(id, income);
                }

            } while (cursor2.moveToNext());

        }

        cursor2.close();

        return seriesBuilder.build();
    }

    /**
     * Returns 0.0 for a currency that has no entry yet, which starts each currency's total.
     */
    private double getAmount(int key, SparseArray<Double> array) {
        return array.get(key, 0.0);
    }

    /**
     * Builds a full OPERATIONS row for inserts; it has no ID, which insertInto adds only when
     * insertWithId is set.
     */
    private ContentValues operationValues(Operation operation) {

        ContentValues values = new ContentValues();
        values.put("DATE", Utils.formatIsoDate(operation.getDate()));
        values.put("TYPE_ID", operation.getOpType());
        values.put("SOURCE_ID", operation.getSourceId());
        values.put("DESTINATION_ID", operation.getTargetId());
        values.put("SUM", operation.getSum());
        // Same four-decimal rounding as in update; for example, 0.00005 × 10000 rounds to 1 and is
        // stored as 0.0001.
        values.put("CURRENSY_SUM", Math.round(operation.getTotal() * 10000) / 10000d);
        values.put("COUNT", operation.getAmount());
        values.put("COMMENT", operation.getComment().replace("'",
                "&#039"));
        values.put("ISSCHEDULED", Utils.toInt(operation.isScheduled()));
        return values;
    }

    /**
     * Активация (выполнение) запланированной операции:
     * 1. создается и записывается операция по данным запланированной операции с датой активации задания
     * 2. обновляются суммы бюджетов
     * 3. обновляется таск с указанием активации; если повторения закончились,
     * запланированная операция и таск удаляются
     */
    public boolean activateTask(RecurringSchedule task) {
        // The caller must already have moved the task's last run and run count to this activation;
        // they are used here as the new operation's date and written to TASKS as they are.
        Operation sheduledOperation = (Operation) task.getSource();

        // A copy is inserted, so the scheduled operation and its ID stay as they are.
        Operation executeOperation = (Operation) sheduledOperation.copy();

        executeOperation.setDate(task.getLastRun());

        ContentValues values = operationValues(executeOperation);

        database.beginTransaction();

        try {
            int id = (int) database.insertRow("OPERATIONS", values);

            executeOperation.setId(id);

            // Budgets change here, so an operation made by a schedule counts against budgets just
            // as a manually entered one does.
            updateBudgets(executeOperation, false);

            database.executeSql("UPDATE TASKS SET " +
                    "LASTACTIV_DATE='" + Utils.formatIsoDate(task.getLastRun()) + "', " +
                    "ACTIV_COUNT='" + task.getRunCount() + "' WHERE " +
                    "ID='" + task.getId() + "'");

            // The scheduled operation and its task are deleted when the schedule is over.
            // Frequency 0 ends after this activation. Finish mode 1 ends once the run count
            // equals the limit, for example on the third run with a limit of 3. Mode 2 ends once
            // the last run date reaches the finish date.
            if ((task.getFrequency() == 0) ||
                    ((task.getFinishMode() == 1) &&
                            (task.getRunCount() == task.getLimit())) ||
                    ((task.getFinishMode() == 2) &&
                            (task.getLastRun().compareTo(task.getFinishDate()) >= 0))) { // активация заканчивается ли

                // The scheduled row is deleted by ID, and the task by its own ID rather than by
                // OBJECT_ID.
                database.executeSql("DELETE FROM OPERATIONS" +
                        " WHERE ID = '" + sheduledOperation.getId() + "'");

                database.executeSql("DELETE FROM TASKS" +
                        " WHERE ID = '" + task.getId() + "'");
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // Asks listeners to reload rather than just refresh, since this method changes neither
        // in-memory list.
        Utils.notifyUpdatedWithReload(Operation.class);
        Utils.sendOperationsListChanged();
        Log.i("TaskSheduler", "Task Id = " + task.getId() +
                " successfuly activated. Created operation Id = " + executeOperation.getId());
        // There is no false path: the method returns true after the commit, and failures surface
        // as exceptions.
        return true;
    }

    /**
     * Снимает уведомление о выполнении операции
     */
    public void cancelNotification(int id) {
        // AlarmManager.cancel removes only an alarm whose PendingIntent matches this one, so the
        // same receiver intent and the task ID as request code must be used when the alarm is set.
        Intent i = new Intent(ExpManApp.getInstance(), NotificationReciever.class);
        PendingIntent pi = PendingIntent.getBroadcast(ExpManApp.getInstance(), id, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pi);
    }

    /**
     * Снимаем сразу все уведомления
     */
    private void cancelNotifications(int[] operationsId) {
        // Cancels each alarm in array order; an empty array does nothing.
        for (int anOperationsId : operationsId) {
            cancelNotification(anOperationsId);
        }
    }

    /**
     * Удаляет из базы все операции и их задания, обнуляет суммы бюджетов
     */
    public void clearAll() {

        // The task IDs (the alarms' request codes) of the scheduled operations are collected
        // before the delete, since their rows are gone afterwards;
        // force makes the list reload from the database.
        EntityList<Operation> list = loadScheduled(true);

        // Gathered before the transaction starts; cancelNotifications uses them once the rows are
        // deleted.
        int[] operationsId = new int[list.size()];
        for (int i = 0; i < operationsId.length; i++) {
            operationsId[i] = list.get(i).getRepeat().getId();
        }

        database.beginTransaction();

        try {
            database.executeSql("DELETE FROM OPERATIONS");

            database.executeSql("DELETE FROM TASKS WHERE " +
                    "OBJECT_TYPE = '0'");

            // Every budget's CLEAR_SUM is set to zero, since the operations that made up those
            // sums are gone.
            database.executeSql("UPDATE BUDGETS SET " +
                    "CLEAR_SUM = '0'");

            // Removing the sqlite_sequence row resets SQLite's AUTOINCREMENT counter, so new
            // operations start numbering again from 1.
            database.executeSql("DELETE FROM sqlite_sequence WHERE Name = '" +
                    "OPERATIONS'");

            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }

        // The in-memory lists are cleared only after the commit.
        if (cache != null) {
            cache.clear();
        }

        if (scheduledOperations != null) {
            scheduledOperations.clear();
        }

        // Cached Budget objects are set to zero to match the table, but only when the budget cache
        // is loaded.
        if (database.getTable(BudgetDataTable.class).isCached()) {
            for (Iterator iterator = database.loadAllCached(Budget.class).iterator(); iterator.hasNext(); ) {
                Budget budget = (Budget) iterator.next();
                budget.setClearSum(0);
            }
        }

        // Alarms are cancelled after the commit, then scheduleAlarm runs with no tasks of type 0
        // left.
        cancelNotifications(operationsId);

        BootReciever.scheduleAlarm(ExpManApp.getInstance());

        Utils.notifyUpdated(Operation.class);
        Utils.sendOperationsListChanged();
    }
}
