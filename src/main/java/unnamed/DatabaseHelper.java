/*
 * SQLiteOpenHelper base that routes entity operations to tables. save, saveOrReplace, update and
 * remove use the table that the entity returns from getTable. The load methods instead find the
 * table class by name and get its instance through reflection.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Method;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * The second argument is insert's withId flag. It is false here (new row, new id) and true in
	 * saveOrReplace (the row keeps the id it carries).
	 */
	public <T extends DataEntity> int save(T entity) {
		return entity.getTable().insert(entity, false);
	}

	public <T extends DataEntity> int saveOrReplace(T entity) {
		return entity.getTable().insert(entity, true);
	}

	public <T extends DataEntity> void update(T entity) {
		entity.getTable().update(entity);
	}
	
	public <T extends DataEntity> void remove(T entity) {
		entity.getTable().delete(entity);
	}

	/**
	 * Always reads through the table, whatever the cache holds.
	 */
	public synchronized <T extends DataEntity> EntityList<T> loadAll(Class<T> entityClass) {
		return getTable(this.<T, DataTable<T>>findTableClass(entityClass)).loadAll();
	}

	public synchronized <T extends DataEntity> EntityList<T> loadAllCached(Class<T> entityClass) {
		return load(entityClass, true);
	}

	/**
	 * With load false and no cache yet, returns a new empty cache; with load true, the first call
	 * also runs loadAll.
	 */
	public synchronized <T extends DataEntity> EntityList<T> load(Class<T> entityClass, boolean load) {
		return getTable(this.<T, DataTable<T>>findTableClass(entityClass)).getOrCreateCache(load);
	}

	/**
	 * Calls the class's public static getInstance. If that method is missing or the call throws,
	 * the exception is swallowed and null is returned.
	 */
	public <T extends DataTable<? extends DataEntity>> T getTable(Class<T> tableClass) {
		T instance = null;
		try {
			Method getInstance = tableClass.getMethod("getInstance");
			getInstance.setAccessible(true);
			instance = (T) getInstance.invoke(null);
		} catch (Exception e) { }
		return instance;
	}

	/**
	 * Example: entity class Operation maps to psv.apps.expmanager.core.tables.OperationDataTable.
	 * A class that cannot be found gives null.
	 */
	private <E extends DataEntity, T extends DataTable<E>> Class<T> findTableClass(Class<E> entityClass) {
		Class<T> result = null;
		try {
			result = (Class<T>) Class.forName("psv.apps.expmanager.core.tables."+entityClass.getSimpleName()+"DataTable");
		} catch (ClassNotFoundException e) {}
		return result;
	}
}
