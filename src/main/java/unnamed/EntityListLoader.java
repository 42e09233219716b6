/*
 * Loader that reads all entities of the subclass's type and keeps them for redelivery.
 * loadInBackground copies the table's list into a new EntityList, and deliverResult stores it but
 * passes it on only while the loader is started. A reactive loader creates an
 * OperationsListChangedReceiver and reloads when content has changed. Otherwise a kept list is
 * redelivered without reloading.
 */
package unnamed;

import android.content.Context;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.core.tasks.contentchangedrecievers.OperationsListChangedReceiver;

public abstract class EntityListLoader<T extends DataEntity> extends BaseLoader {
	private EntityList<T> entities;
	private boolean reactive;
	private OperationsListChangedReceiver listChangedReceiver;

	public EntityListLoader(Context context, boolean reactive) {
		super(context);
		this.reactive = reactive;
	}

	@Override
	public void deliverResult(Object data) {
		setEntities((EntityList<T>) data);
	}

	@Override
	public Object loadInBackground() {
		return createEntityList();
	}

	/**
	 * The copy keeps the delivered list separate from the table's list.
	 */
	public EntityList<T> createEntityList() {
		return new EntityList<T>(ExpManApp.getInstance().getDataBase().loadAll(getEntityClass()));
	}

	public void setEntities(EntityList<T> entities) {
		this.entities = entities;
		if (isStarted()) {
			super.deliverResult(entities);
		}
	}

	@Override
	protected void onStartLoading() {
		if (reactive && listChangedReceiver == null) {
			listChangedReceiver = new OperationsListChangedReceiver(this);
		}

		if (reactive) {
			// takeContentChanged also clears the changed flag, so each change causes one reload.
			if (entities != null && !takeContentChanged()) {
				setEntities(entities);
			} else {
				forceLoad();
			}
		} else if (entities != null) {
			setEntities(entities);
		} else {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	/**
	 * Drops the kept list and unregisters the receiver, so the next start loads again and builds a
	 * new receiver.
	 */
	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();

		if (entities != null) {
			entities = null;
		}

		if (listChangedReceiver != null) {
			getContext()
					.unregisterReceiver(listChangedReceiver);
			listChangedReceiver = null;
		}
	}

	public Class getEntityClass() {
		return TypeArgumentResolver.resolve(this.getClass(),
				EntityListLoader.class,  0);
	}

	/**
	 * Performs the same receiver setup as the start of onStartLoading.
	 */
	public void ensureReceiver() {
		if (reactive && listChangedReceiver == null) {
			listChangedReceiver = new OperationsListChangedReceiver(this);
		}
	}

}
