/*
 * Base for per-entity tables; each gets the app's shared database when constructed and keeps a
 * cache list that is built only on demand.
 */
package unnamed;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.core.DataBase;

public abstract class DataTable<T extends DataEntity> {
	public EntityList<T> cache;
	public final DataBase database;

	public abstract int insert(T entity, boolean withId);
	public abstract EntityList<T> loadAll();
	public abstract void update(T entity);
	public abstract void delete(T entity);
	
	public DataTable(){
		this.database = ExpManApp.getInstance().getDataBase();
	}

	/**
	 * Under the table's lock, cache is assigned before loadAll runs, so loadAll sees a non-null
	 * cache. Later calls return the same list whatever load is.
	 */
	public final synchronized EntityList<T> getOrCreateCache(boolean load) {
		if (cache == null) {
			cache = new EntityList<T>();
			if (load) {
				loadAll();
			}
		}
		
		return cache;
	}

	public boolean isCached() {
		return cache != null;
	}

}
