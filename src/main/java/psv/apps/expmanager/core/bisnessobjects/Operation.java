/*
 * Models one money operation with its date, type, source and target ids, amounts and an optional
 * repeat schedule. resolveSourceId and resolveTargetId map the raw source and target ids onto the
 * actual direction according to the operation type. copy and copyWithRepeat produce unsaved
 * duplicates with id -1, and copyWithRepeat also rebuilds the schedule for the new instance.
 * Natural ordering is chronological, with the id breaking ties.
 */
package psv.apps.expmanager.core.bisnessobjects;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import psv.apps.expmanager.core.tables.OperationDataTable;

import unnamed.DataEntity;
import unnamed.DataTable;
import unnamed.DatedSource;
import unnamed.OperationAscendingComparator;
import unnamed.OperationDescendingComparator;
import unnamed.RecurringSchedule;

public class Operation extends DataEntity implements DatedSource {

	public static final Comparator<Operation> ascendingComparator = new OperationAscendingComparator();
	public static final Comparator<Operation> descendingComparator = new OperationDescendingComparator();

	private Date date;
	private int opType;
	private int sourceId;
	private int targetId;
	private double amount;
	private double sum;
	private double total;
	private String comment;
	/**
	 * Loaded entities behind sourceId and targetId; they are held apart from the ids, and neither
	 * copy method carries them over.
	 */
	private DataEntity sourceItem;
	private DataEntity targetItem;
	private RecurringSchedule repeat;
	private boolean scheduled;
	private boolean dateChanged;
	/**
	 * Linked operation; neither copy method carries it over.
	 */
	private Operation transfer;

	/**
	 * Reused by every getMonthYear call on this instance.
	 */
	private Calendar calendar = Calendar.getInstance();

	@Override
	public DataTable getTable() {
		return getDataTable();
	}

	public OperationDataTable getDataTable() {
		return OperationDataTable.getInstance();
	}

	@Override
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public int getOpType() {
		return opType;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getAmount() {
		return amount;
	}

	public void setSum(double sum) {
		this.sum = sum;
	}

	public double getSum() {
		return sum;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public void setSourceItem(DataEntity sourceItem) {
		this.sourceItem = sourceItem;
	}

	public DataEntity getSourceItem() {
		return sourceItem;
	}

	public void setTargetItem(DataEntity targetItem) {
		this.targetItem = targetItem;
	}

	public DataEntity getTargetItem() {
		return targetItem;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public double getTotal() {
		return total;
	}

	public int compareByDate(DataEntity other) {
		// Throws ClassCastException when other is not an Operation, and NullPointerException when
		// either date is null.
		Operation entity = (Operation) other;
		if (this.date.after(entity.getDate())) {
			return 1;
		} else if (this.date.before(entity.getDate())) {
			return -1;
		} else {
			// For the same instant the lower id sorts first, so operations with equal dates still
			// get a fixed order.
			return Integer.valueOf(id).compareTo(other.getId());
		}
	}

	@Override
	public int compareTo(Object another) {
		return compareByDate((DataEntity) another);
	}

	public void setRepeat(RecurringSchedule repeat) {
		this.repeat = repeat;
	}

	public RecurringSchedule getRepeat() {
		return repeat;
	}

	public void setScheduled(boolean scheduled) {
		this.scheduled = scheduled;
	}

	public boolean isScheduled() {
		return scheduled;
	}

	/**
	 * The copy gets id -1 and is not scheduled. It has no repeat schedule, linked items, transfer or
	 * date-changed flag. The date is a new Date, so edits to it do not reach the source.
	 */
	public DatedSource copy() {
		Operation copy = new Operation();
		copy.setId(-1);
		copy.setComment(comment);
		copy.setTotal(total);
		copy.setDate(new Date(date.getTime()));
		copy.setTargetId(targetId);
		copy.setAmount(amount);
		copy.setSourceId(sourceId);
		copy.setSum(sum);
		copy.setOpType(opType);
		copy.setScheduled(false);
		return copy;
	}
	/**
	 * Like copy, but it keeps the scheduled flag and rebuilds the schedule for the new operation
	 * through copyFor. The schedule is not shared with the source.
	 */
	public Operation copyWithRepeat(){
		Operation copy = new Operation();
		copy.setId(-1);
		copy.setComment(comment);
		copy.setTotal(total);
		copy.setDate(new Date(date.getTime()));
		copy.setTargetId(targetId);
		copy.setAmount(amount);
		copy.setSourceId(sourceId);
		copy.setSum(sum);
		copy.setOpType(opType);
		copy.setScheduled(scheduled);
		// Without a schedule the copy keeps none; copyFor receives the copy so that the new
		// schedule is tied to it.
		if(repeat!=null){
			copy.setRepeat(repeat.copyFor(copy));
		}
		return copy;
	}

	public void setDateChanged(boolean dateChanged) {
		this.dateChanged = dateChanged;
	}

	public boolean isDateChanged() {
		return dateChanged;
	}

	public String getMonthYear() {
		// Calendar.MONTH is zero-based, so the third month of year Y gives "2_Y"; the time zone is
		// the default one from Calendar.getInstance().
		calendar.setTime(date);
		return calendar.get(Calendar.MONTH) + "_"
				+ calendar.get(Calendar.YEAR);
	}

	public int resolveSourceId() {
		// Types 1 and 2 both take targetId as the source; any other type gives -1.
		switch (opType) {
		case 0:
			return sourceId;

		case 1:
			return targetId;
		case 2:
			return targetId;

		default:
			return -1;
		}
	}

	public int resolveTargetId() {
		// Only types 0 and 1 have a target here; type 2 and unknown types return -1, unlike
		// resolveSourceId, which handles type 2.
		switch (opType) {
		case 0:
			return targetId;

		case 1:
			return sourceId;
		default:
			return -1;
		}
	}

	/**
	 * @return the transfer
	 */
	public Operation getTransfer() {
		return transfer;
	}

	/**
	 * @param transfer the transfer to set
	 */
	public void setTransfer(Operation transfer) {
		this.transfer = transfer;
	}
}
