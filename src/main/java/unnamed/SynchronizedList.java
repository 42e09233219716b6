package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.List;

/**
 * List whose element accesses lock on one mutex (the list itself), so that the tables'
 * synchronized (cache) blocks and EntityList's lookups share the same lock.
 */
public class SynchronizedList<E> extends AbstractList<E> implements EntityCollection<E>, Serializable {
	protected final List<E> list;
	protected final Object mutex;

	public SynchronizedList(List<E> list) {
		this.list = list;
		this.mutex = this;
	}

	@Override
	public E get(int index) {
		synchronized (mutex) { return list.get(index); }
	}

	@Override
	public int size() {
		synchronized (mutex) { return list.size(); }
	}

	@Override
	public E set(int index, E element) {
		synchronized (mutex) { return list.set(index, element); }
	}

	@Override
	public void add(int index, E element) {
		synchronized (mutex) { list.add(index, element); }
	}

	@Override
	public boolean add(E element) {
		synchronized (mutex) { return list.add(element); }
	}

	@Override
	public E remove(int index) {
		synchronized (mutex) { return list.remove(index); }
	}

	@Override
	public boolean remove(Object o) {
		synchronized (mutex) { return list.remove(o); }
	}

	@Override
	public void clear() {
		synchronized (mutex) { list.clear(); }
	}
}
