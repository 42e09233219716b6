package psv.apps.expmanager.core.bisnessobjects;

import psv.apps.expmanager.core.tables.CategoryGroupDataTable;

import unnamed.DataEntity;
import unnamed.DataTable;
import unnamed.TransientRecord;

/**
 * The type id is deprecated and takes no part in ordering. Groups compare by name only,
 * ignoring case.
 */
public class CategoryGroup extends TransientRecord {
	private int typeId;

	@Override
	public DataTable getTable() {
		return getDataTable();
	}

	public CategoryGroupDataTable getDataTable() {
		return CategoryGroupDataTable.getInstance();
	}

	@Deprecated
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	@Deprecated
	public int getTypeId() {
		return typeId;
	}

	public int compareByName(DataEntity other) {
		return this.getName().compareToIgnoreCase(other.getName());
	}

	@Override
	public int compareTo(Object another) {
		return compareByName((DataEntity) another);
	}

}
