/*
 * Stored rule for repeating an operation or a budget. It holds a dated source, a step frequency
 * and interval, a run count, a last-run day, a day offset and a time of day. activate counts a run
 * and hands the schedule to the operation or budget table according to type. The compute methods
 * step the source date forward and turn the result into the moment to fire. getTable returns the
 * operation table whatever the type.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.tables.BudgetDataTable;
import psv.apps.expmanager.core.tables.OperationDataTable;
import psv.apps.expmanager.core.utils.Utils;

public class RecurringSchedule extends DataEntity {
	@Override
	public int compareTo(Object another) {
		return compareEntities((DataEntity) another);
	}

	@Override
	public OperationDataTable getTable() {
		return getOperationTable();
	}

	public OperationDataTable getOperationTable() {
		return OperationDataTable.getInstance();
	}

	/**
	 * A new schedule finishes three days from today, with notification time 11:00, future runs
	 * reported and day offset 0. Frequency defaults to 3 (month steps) and interval to 1.
	 */
	public RecurringSchedule() {
		Calendar today = Utils.newDayCalendar();
		today.add(Calendar.DATE, 3);
		this.setFinishDate(today.getTime());
		this.dayOffset = 0;
		this.time = "11:00";
		this.reportFuture = true;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getInterval() {
		return interval;
	}

	public void setFinishMode(int finishMode) {
		this.finishMode = finishMode;
	}

	public int getFinishMode() {
		return finishMode;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getLimit() {
		return limit;
	}

	public void setFinishDate(Date date) {
		this.finishDate = date;
	}

	public Date getFinishDate() {
		return finishDate;
	}

	public void setDayOffset(int dayOffset) {
		this.dayOffset = dayOffset;
	}

	public int getDayOffset() {
		return dayOffset;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setReportFuture(boolean reportFuture) {
		this.reportFuture = reportFuture;
	}

	public boolean isReportFuture() {
		return reportFuture;
	}

	public void setSource(DatedSource source) {
		this.source = source;
	}

	public DatedSource getSource() {
		return source;
	}

	public void setLastRun(Date lastRun) {
		this.lastRun = lastRun;
	}

	public Date getLastRun() {
		return lastRun;
	}

	public void setRunCount(int runCount) {
		this.runCount = runCount;
	}

	public int getRunCount() {
		return runCount;
	}

	/**
	 * runCount and lastRun change before the table call, so they stay changed even when it returns
	 * false. Type 0 goes to OperationDataTable, type 1 to BudgetDataTable, and any other type
	 * returns false.
	 */
	public boolean activate(DataBase database) {
		boolean ok;

		this.runCount++;
		this.lastRun = Utils.newDayCalendar().getTime();

		switch (this.type) {
		case 0:
			ok = database.getTable(OperationDataTable.class).activateTask(this);
			break;
		case 1:
			ok = database.getTable(BudgetDataTable.class).activateTask(this);
			break;
		default:
			ok = false;
		}

		return ok;
	}

	/**
	 * source must be set. setTime replaces the day calendar with the source date exactly,
	 * including its time of day. The date then moves by runCount times interval units: frequency 1
	 * is days, 2 is weeks, 3 is months, and any other value leaves it unchanged. Example: a source
	 * of the 31st, frequency 3, runCount 2 and interval 1 gives a date two months later.
	 */
	public Calendar computeOccurrence() {
		Calendar result = Utils.newDayCalendar();
		result.setTime(source.getDate());
		int offset = this.runCount * this.interval;
		switch (this.frequency) {
		case 1:
			result.add(Calendar.DAY_OF_MONTH, offset);
			break;
		case 2:
			result.add(Calendar.WEEK_OF_YEAR, offset);
			break;
		case 3:
			result.add(Calendar.MONTH, offset);
			break;
		}

		return result;
	}

	/**
	 * time must have the form H:MM. The hours and minutes are added to the base calendar rather
	 * than set, so "11:00" lands at 11:00 only when the base is at the start of a day.
	 */
	public Calendar computeTriggerTime() {
		Calendar calendar = computeBaseCalendar();
		String[] time = this.time.split(":");
		calendar.add(Calendar.HOUR_OF_DAY, Integer.valueOf(time[0]));
		calendar.add(Calendar.MINUTE, Integer.valueOf(time[1]));
		return calendar;
	}

	/**
	 * When lastRun equals today's day value and dayOffset is 1, the base is today; otherwise it is
	 * the computed occurrence. The result then moves by 1 minus dayOffset days: offset 1 keeps the
	 * day, offset 3 goes two days earlier, and offset 0 goes one day later.
	 */
	public Calendar computeBaseCalendar() {
		Calendar occurrence;
		if (!Utils.newDayCalendar().getTime().equals(this.lastRun)
				||
				this.dayOffset != 1) {
			occurrence = computeOccurrence();
		} else {
			occurrence = Utils.newDayCalendar();
		}

		// move back from the occurrence day by the day offset
		occurrence.add(Calendar.DAY_OF_MONTH, (dayOffset - 1) * -1);
		return occurrence;
	}

	/**
	 * Copies every field except source, which becomes the given operation. Both dates are cloned,
	 * so they must be non-null.
	 */
	public RecurringSchedule copyFor(Operation operation) {
		// Starts from the constructor's defaults, all of which are overwritten below.
		RecurringSchedule result = new RecurringSchedule();
		result.setId(this.id);
		result.setRunCount(this.runCount);
		result.setFinishMode(this.finishMode);
		result.setLimit(this.limit);
		result.setFinishDate((Date) this.finishDate.clone());
		result.setLastRun((Date) this.lastRun.clone());
		result.setName(this.name);
		result.setDayOffset(this.dayOffset);
		result.setTime(this.time);
		result.setSourceId(this.sourceId);
		result.setType(this.type);
		result.setFrequency(this.frequency);
		result.setInterval(this.interval);
		result.setReportFuture(this.reportFuture);
		result.setSource(operation);

		return result;
	}

	/**
	 * Always returns 0, so compareTo treats every pair as equal and a stable sort keeps the
	 * existing order.
	 */
	public int compareEntities(DataEntity other) {
		
		return 0;
	}

	private int type;
	private int sourceId;
	private DatedSource source;
	/**
	 * Read by computeOccurrence: 1 is days, 2 is weeks, 3 is months.
	 */
	private int frequency = 3;
	private int interval = 1;
	private int finishMode = 0;
	private int limit = -1;
	private Date finishDate;
	private int dayOffset;
	private String time;
	private boolean reportFuture;
	private Date lastRun;
	/**
	 * Count of activations, multiplied by interval to reach the next occurrence.
	 */
	private int runCount;
}
