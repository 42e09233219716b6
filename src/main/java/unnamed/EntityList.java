/*
 * SynchronizedList over a LinkedList with lookups by id and by name. Each lookup copies the list
 * into an array while holding mutex, then scans the copy without the lock. Other threads wait only
 * for the copy, and the scan sees one consistent snapshot.
 */
package unnamed;

import java.util.LinkedList;

public final class EntityList<T extends DataEntity> extends
		SynchronizedList<T> {
	

	public EntityList() {
		super(new LinkedList<T>());
	}

	/**
	 * Copies into a new LinkedList, so adding or removing in one list does not change the other,
	 * though both share the entities.
	 */
	public EntityList(EntityList<T> list) {
		super(new LinkedList<T>(list));
	}

	/**
	 * Returns the first entity with the id, or null.
	 */
	public T findById(int id) {
		T result = null;
		final T[] array;
		final int count;
		synchronized (mutex) {
			count = this.list.size();
			array = (T[]) new DataEntity[count];
			list.toArray(array);
		}
		for (int i = 0; i < count; i++) {
			if (array[i].getId() == id) {
				result = array[i];
				break;
			}
		}
		return result;
	}

	/**
	 * Returns -1 when the id is absent; the index is into the snapshot, which can differ if the
	 * list changed meanwhile.
	 */
	public int indexOfId(int id) {
		final T[] array;
		final int count;
		synchronized (mutex) {
			count = this.list.size();
			array = (T[]) new DataEntity[count];
			list.toArray(array);
		}
		for (int i = 0; i < count; i++) {
			if (array[i].getId() == id) {
				return i;
			}
		}
		return -1;
	}

	public CharSequence[] getNames() {
		final T[] array;
		final int count;
		synchronized (mutex) {
			count = this.list.size();
			array = (T[]) new DataEntity[count];
			list.toArray(array);
		}

		CharSequence[] result = new CharSequence[count];
		for (int i = 0; i < count; i++) {
			result[i] = array[i].getName();
		}

		return result;
	}

	/**
	 * Calls equals on each stored name, so entity names must be non-null.
	 */
	public T findByName(String name) {
		T result = null;
		final T[] array;
		final int count;
		synchronized (mutex) {
			count = this.list.size();
			array = (T[]) new DataEntity[count];
			list.toArray(array);
		}
		for (int i = 0; i < count; i++) {
			if (array[i].getName().equals(name)) {
				result = array[i];
				break;
			}
		}
		return result;
	}

	private static final long serialVersionUID = -7819640365935897586L;
}
