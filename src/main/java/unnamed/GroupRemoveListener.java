/*
 * Removes the group at the given index through the adapter, which also drops it from the backing
 * list.
 */
package unnamed;

import com.mobeta.android.dslv.DragSortListView;

class GroupRemoveListener implements DragSortListView.RemoveListener
{
	final ReorderFragment fragment;

	GroupRemoveListener(ReorderFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void remove(int which)
	{
		this.fragment.adapter.remove(this.fragment.adapter.getItem(which));
	}
}
