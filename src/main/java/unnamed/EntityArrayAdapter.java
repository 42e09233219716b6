/*
 * Array adapter over an EntityList of one entity type, which it either receives from the caller or
 * takes from the database cache for that type. The type is the subclass's first type argument,
 * found by TypeArgumentResolver. Count, items and ids come from that list rather than from
 * ArrayAdapter's own storage, and automatic change notification is turned off.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.core.tasks.contentchangedrecievers.AdapterMustUpdateReceiver;

public abstract class EntityArrayAdapter<T extends DataEntity> extends
		ArrayAdapter  {

	protected int layoutResId;
	protected Context context;
	protected LayoutInflater inflater;
	protected EntityList<T> items;
	private AdapterMustUpdateReceiver<T> receiver;

	public EntityArrayAdapter(Context context, int layoutResId,
			boolean fillFromDb) {
		super(context, layoutResId);
		// items is the table's cache list itself, so changes to that cache show here. With
		// fillFromDb false, the list may still be empty.
		items = ExpManApp.getInstance().getDataBase().load(getEntityClass(), fillFromDb);

		init(context, layoutResId);
	}

	public EntityArrayAdapter(Context context, int layoutResId,
			EntityList<T> incoming) {
		super(context, layoutResId);
		items = incoming;

		init(context, layoutResId);
	}

	private void init(Context context, int layoutResId) {
		// The receiver is given this adapter; unregister later removes it from the context.
		this.receiver = new AdapterMustUpdateReceiver<T>(this);
		this.layoutResId = layoutResId;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		this.setNotifyOnChange(false);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntity(position);
	}

	@Override
	public long getItemId(int position) {
		// The entity's int id is widened to long.
		return items.get(position).getId();
	}

	public T getEntity(int position) {
		return items.get(position);
	}

	public int positionOfId(int id) {
		return items.indexOfId(id);
	}

	public Class getEntityClass() {
		return TypeArgumentResolver.resolve(this.getClass(),
				EntityArrayAdapter.class, 0);
	}

	public void reload() {
		ExpManApp.getInstance().getDataBase().loadAll(getEntityClass());
	}

	/**
	 * Clearing receiver makes a second call do nothing.
	 */
	public void unregister() {
		if (receiver != null) {
			this.getContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
