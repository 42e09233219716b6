/*
 * Holds a category's group id, type and default flag, and reaches its table through the
 * CategoryDataTable singleton.
 */
package psv.apps.expmanager.core.bisnessobjects;

import psv.apps.expmanager.core.tables.CategoryDataTable;

import unnamed.DataEntity;
import unnamed.DataTable;
import unnamed.TransientRecord;

/**
 * Compared by name, ignoring case. categoryType stays -1 until it is set.
 */
public class Category extends TransientRecord {

	/**
	 * Id of the owning group; 0 until it is set.
	 */
	private int groupId;
	private int categoryType = -1;
	private boolean isDefault;

	@Override
	public DataTable getTable() {
		return getDataTable();
	}

	public CategoryDataTable getDataTable() {
		return CategoryDataTable.getInstance();
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getGroupId() {
		return groupId;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public int compareByName(DataEntity other) {
		return this.getName().compareToIgnoreCase(other.getName());
	}

	@Override
	public int compareTo(Object another) {
		// The cast is to DataEntity, not Category, so a category compares by name against any
		// named entity.
		return compareByName((DataEntity) another);
	}

}
