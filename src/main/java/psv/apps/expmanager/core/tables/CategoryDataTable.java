/*
 * Maintains the CATEGORIES table alongside three in-memory views: the inherited cache of Category
 * objects, categoryInfo mapping each ID to its name and group ID as text, and two lazily built
 * lists, for types 1 and 0, in which each group is followed by its categories. Inserts without an
 * explicit ID, updates, deletes and group changes write the row and categoryInfo, then call
 * refreshCaches. refreshCaches reloads any loaded category and group caches and refills the two
 * lists in place. Names are stored with apostrophes replaced by "&#039" and restored on read.
 */
package psv.apps.expmanager.core.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.SparseArray;

import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.DataTable;
import unnamed.EntityList;
import unnamed.TransientRecord;

public class CategoryDataTable extends DataTable<Category> {

	private static volatile CategoryDataTable instance;
	/**
	 * Filled as rows are read in loadAll and readCategory, and kept current by each write.
	 * changeGroup takes the category name from it.
	 */
	private SparseArray<String[]> categoryInfo = new SparseArray<String[]>();
	/**
	 * Both lists are null until first requested. refreshCaches then refills them rather than
	 * replacing them.
	 */
	private EntityList<TransientRecord> incomeCategories;
	private EntityList<TransientRecord> expenseCategories;
	
	private CategoryDataTable() {}

	public static CategoryDataTable getInstance() {
		if(instance == null){
			synchronized (CategoryGroupDataTable.class) {
				if(instance == null) instance = new CategoryDataTable();
			}
		}
		return instance;
	}
	
	/**
	 * Column mapping mirrors readCategory: getGroupId goes to GROUP_ID, getCategoryType to
	 * CATEGORY_TYPE_ID, isDefault to ISDEFAULT. Explicit-ID inserts skip refreshing the lists and
	 * notifying.
	 */
	@Override
	public int insert(Category entity, boolean hasExplicitId) {
		int rowId;
		ContentValues values = new ContentValues();
		if (hasExplicitId) values.put("ID", entity.getId());
		values.put("NAME", entity.getName().replace("'", "&#039"));
		values.put("GROUP_ID", entity.getGroupId());
		values.put("CATEGORY_TYPE_ID", entity.getCategoryType());
		values.put("ISDEFAULT", entity.isDefault());
		rowId = (int) database.insertRow("CATEGORIES", values);
		entity.setId(rowId);
		// Stores the unescaped name, as readCategory does.
		categoryInfo.put(rowId, new String[] {entity.getName(), String.valueOf(entity.getGroupId())});
		if (!hasExplicitId) {
			refreshCaches();
			Utils.notifyUpdated(TransientRecord.class);
		}
		return rowId;
	}

	@Override
	public void update(Category category) {
		database.executeSql("UPDATE CATEGORIES SET " +
				"NAME='" + category.getName().replace("'", "&#039") +
				"', CATEGORY_TYPE_ID='" + category.getCategoryType() +
				"' WHERE ID='" + category.getId() + "'");
		categoryInfo.put(category.getId(), new String[] {category.getName(), String.valueOf(category.getGroupId())});
		refreshCaches();
		Utils.notifyUpdated(TransientRecord.class);
		Utils.notifyUpdated(Operation.class);
	}

	@Override
	public void delete(Category oldCategory) {
		String query = "SELECT ID FROM OPERATIONS" + 
				" WHERE (SOURCE_ID = '" + oldCategory.getId() + "' AND TYPE_ID = 1)" +
		        " OR (DESTINATION_ID = '" + oldCategory.getId() + "' AND TYPE_ID = 0)";
		Cursor c = database.query(query);
		query = "SELECT ID FROM BUDGETS" + 
				" WHERE CATEGORIES LIKE '%[" + oldCategory.getId() + "]%'";
		Cursor c2 = database.query(query);
		// a category still used by operations or budgets cannot be deleted
		if (!c.moveToFirst() && !c2.moveToFirst()) {
			database.executeSql("DELETE FROM CATEGORIES WHERE ID = '" + oldCategory.getId() + "'");
			categoryInfo.delete(oldCategory.getId());
			cache.remove(oldCategory);
			refreshCaches();
		} else {
			// Both cursors are closed before the throw, since the closes after the branch are
			// skipped.
			c.close();
			c2.close();
			throw new SQLException();
		}
		c.close();
		c2.close();
		Utils.notifyUpdated(TransientRecord.class);
	}
	
	@Override
	public EntityList<Category> loadAll() {
		if (cache == null) {
			cache = new EntityList<Category>();
		} else {
			cache.clear();
		}
		// The cache stays in name order because nothing sorts it after loading.
		String query = "SELECT * FROM CATEGORIES ORDER BY NAME";
		Cursor c = database.query(query);
		synchronized (cache) {
			if (c != null && c.moveToFirst()) {
				do {
					readCategory(c);
				} while (c.moveToNext());
			}
		}
		c.close();
		return cache;
	}
	
	/**
	 * Adds to both cache and categoryInfo, so cache must already exist, which loadAll ensures.
	 */
	private void readCategory(Cursor c) {	
		Category category = new Category();
		category.setId(c.getInt(c.getColumnIndex("ID")));
		category.setCategoryType(c.getInt(c.getColumnIndex("CATEGORY_TYPE_ID")));
		category.setName(database.getStringValue(c, "NAME").replace("&#039", "'"));
		category.setDefault(c.getInt(c.getColumnIndex("ISDEFAULT"))!=0);
		category.setGroupId(c.getInt(c.getColumnIndex("GROUP_ID")));
		categoryInfo.put(category.getId(), new String[] {category.getName(), String.valueOf(category.getGroupId())});
		cache.add(category);
	}
	
	public void changeGroup(int categoryId, int groupId) {
		// Writes only GROUP_ID; the name is kept from categoryInfo.
		database.executeSql("UPDATE CATEGORIES SET " +
				"GROUP_ID='" + groupId +
				"' WHERE ID='" + categoryId + "'");
		// categoryId must already be in categoryInfo, filled by loadAll or insert.
		String itemName = categoryInfo.get(categoryId)[0];
		categoryInfo.put(categoryId, new String[] {itemName, String.valueOf(groupId)});
		Utils.notifyUpdated(TransientRecord.class);
		Utils.sendOperationsListChanged();
		refreshCaches();
	}
	
	public void setDefault(int opType, int categoryId) {
		// All categories of type opType lose the default flag before the one given gets it.
		database.executeSql("UPDATE CATEGORIES SET " + 
				"ISDEFAULT='0' WHERE CATEGORY_TYPE_ID = '" + opType + "'");
		database.executeSql("UPDATE CATEGORIES SET ISDEFAULT='1' WHERE ID = '" + categoryId + "'");
	}

	public boolean isNameAvailable(String categoryName) {
		String query = "SELECT ID FROM CATEGORIES" + 
	    " WHERE NAME='" + categoryName.replace("'", "&#039") + "'";
		Cursor c = database.query(query);
		if (c != null && c.moveToFirst()) {
			c.close();
			return false;
		} else {
			c.close();
			return true;
		}
	}
	
	/**
	 * Built once on first call and afterwards kept current by refreshCaches.
	 */
	public EntityList<TransientRecord> getIncomeCategories() {
		if (incomeCategories == null) {
			incomeCategories = buildCategories(1);
		}
		return incomeCategories;
	}
	
	public EntityList<TransientRecord> getExpenseCategories() {
		if (expenseCategories == null) {
			expenseCategories = buildCategories(0);
		}
		return expenseCategories;
	}
	
	// groups followed by their categories of the given type (type 2 fits both)
	private EntityList<TransientRecord> buildCategories(int categoryType) {
		 // Groups with no matching category are left out, and the order follows the two cached
		 // lists. Example: a group whose categories have types 0, 2 and 1 yields, for type 0, the
		 // group followed by its first two categories.
		 EntityList<TransientRecord> categories = new EntityList<TransientRecord>();
		 EntityList<Category> allCategories = database.loadAllCached(Category.class);
		 EntityList<CategoryGroup> allGroups = database.loadAllCached(CategoryGroup.class);
		 for (CategoryGroup categoryGroup : allGroups) {
			 for (Category category : allCategories) {
				 if (category.getGroupId() == categoryGroup.getId() && (category.getCategoryType() == categoryType || category.getCategoryType() == 2)) {
					 // The contains check makes each group appear once, before its first matching
					 // category.
					 if (!categories.contains(categoryGroup)) categories.add(categoryGroup);
					 categories.add(category);
				 }
			 }
		 }
		 return categories;
	}
	
	/**
	 * Reloads only tables that are already cached. The type lists are cleared and refilled in the
	 * same objects, and a list never built stays null.
	 */
	public void refreshCaches() {
		CategoryDataTable dataTable = database.getTable(CategoryDataTable.class);
		CategoryGroupDataTable groupDataTable = database.getTable(CategoryGroupDataTable.class);
		if (dataTable.isCached()) dataTable.loadAll();
		if (groupDataTable.isCached()) groupDataTable.loadAll();
		if (incomeCategories != null) {
			incomeCategories.clear();
			incomeCategories.addAll(buildCategories(1));
		}
		if (expenseCategories != null) {
			expenseCategories.clear();
			expenseCategories.addAll(buildCategories(0));
		}
	}

	/**
	 * Returns the live array, so callers see later changes.
	 */
	public SparseArray<String[]> getCategoryInfo() {
		return categoryInfo;
	}
}
