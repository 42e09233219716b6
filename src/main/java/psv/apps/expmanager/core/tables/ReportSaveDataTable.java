/*
 * Persists ReportSave entities in the REPORTSAVES table and keeps an in-memory list of them, the
 * inherited cache, in step with the rows. loadAll refills that list from the database, and insert,
 * delete and deleteAll adjust it directly, while update and setDefaultSave change only rows. Names
 * and serialized chart stacks are written with each single quote turned into "&#039" and readSave
 * turns it back, so both directions must stay symmetric. Row changes broadcast a ReportSave update
 * through Utils.notifyUpdated so registered adapters refresh.
 */
package psv.apps.expmanager.core.tables;

import android.content.ContentValues;
import android.database.Cursor;

import psv.apps.expmanager.core.bisnessobjects.ReportSave;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.DataTable;
import unnamed.EntityList;

public class ReportSaveDataTable extends DataTable<ReportSave> {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile ReportSaveDataTable instance;
	private ReportSaveDataTable(){}

	public static ReportSaveDataTable getInstance() {
		if (instance == null) {
			synchronized (ReportSaveDataTable.class) {
				if (instance == null)
					instance = new ReportSaveDataTable();
			}
		}
		return instance;
	}

	@Override
	public int insert(ReportSave entity, boolean setId) {
		ContentValues cv = new ContentValues();
		if(setId) cv.put("ID", entity.getId());
		cv.put("NAME", entity.getName().replace("\'", "&#039"));
		cv.put("GROUPS", entity.getGroups());
		cv.put("FIELDS", entity.getFields());
		cv.put("FILTERS", entity.getFilters());
		cv.put("ISDEFAULT", entity.getDefaultFlag());
		cv.put("REPORT_TYPE", entity.getChartType());
		cv.put("CHART_STACK", entity.getSerialized().replace("\'", "&#039"));
		// Whatever insertRow returns is written back into the entity as its ID.
		int newId = (int)database.insertRow("REPORTSAVES", cv);
		entity.setId(newId);
		// Only inserts that let the database pick the ID are added to the cache and announced;
		// with setId the cache and listeners are left untouched.
		if(!setId){
			if(cache != null) cache.add(entity);
			Utils.notifyUpdated(ReportSave.class);
		}
		return newId;
	}

	/**
	 * Rewrites every column except ISDEFAULT, which only setDefaultSave changes.
	 */
	@Override
	public void update(ReportSave entity) {
		// quotes in the raw text columns are doubled so they stay inside the SQL literals
		String update = "UPDATE " + "REPORTSAVES" + " SET " +
				"NAME" + "=" + "\'" + entity.getName().replace("\'", "&#039") + "\', " +
				"GROUPS" + "=" + "\'" + entity.getGroups().replace("\'", "\'\'") + "\', " +
				"FIELDS" + "=" + "\'" + entity.getFields().replace("\'", "\'\'") + "\', " +
				"FILTERS" + "=" + "\'" + entity.getFilters().replace("\'", "\'\'") + "\', " +
				"REPORT_TYPE" + "=" + "\'" + entity.getChartType() + "\', " +
				"CHART_STACK" + "=" + "\'" + entity.getSerialized().replace("\'", "&#039") + "\'" +
				" WHERE " + "ID" + "=" + "\'" + entity.getId() + "\'";
		database.executeSql(update);
		Utils.notifyUpdated(ReportSave.class);
	}

	@Override
	public void delete(ReportSave entity) {
		String delete = "DELETE FROM " + "REPORTSAVES" + " WHERE " + "ID" + " = \'" + entity.getId() + "\'";
		database.executeSql(delete);
		Utils.notifyUpdated(ReportSave.class);
		cache.remove(entity);
	}

	@Override
	public EntityList<ReportSave> loadAll() {
		// The same list object is reused and cleared rather than replaced, so holders of an
		// earlier loadAll result see the new rows.
		if (cache == null) {
			cache = new EntityList<ReportSave>();
		} else {
			cache.clear();
		}

		Cursor cursor = database.query("SELECT * FROM " + "REPORTSAVES");
		synchronized (cache) {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						readSave(cursor);
					} while (cursor.moveToNext());
				}
			}
		}
		cursor.close();
		return cache;
	}


	/**
	 * Builds one ReportSave from the cursor's current row, undoing the quote encoding on NAME and
	 * CHART_STACK, and appends it to the cache; loadAll holds the cache lock while calling it.
	 */
	private void readSave(Cursor cursor) {
		ReportSave save = new ReportSave();
		save.setGroups(cursor.getString(cursor.getColumnIndex("GROUPS")));
		save.setId(cursor.getInt(cursor.getColumnIndex("ID")));
		save.setDefaultFlag(cursor.getInt(cursor.getColumnIndex("ISDEFAULT")));
		save.setFields(cursor.getString(cursor.getColumnIndex("FIELDS")));
		save.setChartType(cursor.getInt(cursor.getColumnIndex("REPORT_TYPE")));
		save.setFilters(cursor.getString(cursor.getColumnIndex("FILTERS")));
		String name = database.getStringValue(cursor, "NAME");
		save.setName(name.replace("&#039", "\'"));
		String stack = cursor.getString(cursor.getColumnIndex("CHART_STACK"));
		save.setSerialized(stack.replace("&#039", "\'"));

		cache.add(save);
	}

	/**
	 * Compares against the encoded form, so a name containing quotes matches what insert stored;
	 * true means no row has that name.
	 */
	public boolean isNameAvailable(String name){
		String query = "SELECT " + "ID" + " FROM " + "REPORTSAVES" + " WHERE " +
				"NAME" + "='" + name.replace("\'", "&#039") + "'";
		Cursor cursor = database.query(query);
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			return false;
		} else {
			cursor.close();
			return true;
		}
	}

	/**
	 * All flags are cleared first and then one row is set, leaving at most one default; running
	 * the two statements the other way round would clear the new default as well.
	 */
	public void setDefaultSave(int id){
		String query =  "UPDATE " + "REPORTSAVES" + " SET " +
				"ISDEFAULT" + "=" + "\'" + 0 + "\'";
		database.executeSql(query);
		query =  "UPDATE " + "REPORTSAVES" + " SET " +
				"ISDEFAULT" + "=" + "\'" + 1 + "\'" +
				" WHERE " + "ID" + " = '" + id + "'";
		database.executeSql(query);
	}

	public void deleteAll() {
		String delete = "DELETE FROM " + "REPORTSAVES";
		database.executeSql(delete);
		// sqlite_sequence holds SQLite's AUTOINCREMENT counter for the table; deleting its entry
		// makes later inserts number IDs afresh.
		String delete2 = "DELETE FROM sqlite_sequence WHERE Name = \'" + "REPORTSAVES" + "\'";
		database.executeSql(delete2);
		if(cache != null) cache.clear();
		Utils.notifyUpdated(ReportSave.class);
	}

	/**
	 * Returns the first cached save flagged 1, otherwise the first cached save, or null when there
	 * are none.
	 */
	public ReportSave getDefaultSave(){
		for (ReportSave save: getOrCreateCache(true)) {
			if(save.getDefaultFlag() == 1) return save;
		}
		if(!getOrCreateCache(true).isEmpty()) return getOrCreateCache(true).get(0);
		return null;
	}

}
