/*
 * Moves a dragged group from one index to another in the fragment's list, then renumbers every
 * item's position as its index plus two, so the first item gets 2.
 */
package unnamed;

import com.mobeta.android.dslv.DragSortListView;

class GroupDropListener implements DragSortListView.DropListener
{
	final ReorderFragment fragment;

	GroupDropListener(ReorderFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void drop(int from, int to)
	{
		SelectableItem item = this.fragment.adapter.getItem(from);
		this.fragment.groups.remove(item);
		this.fragment.groups.add(to, item);
		for (int i = 0; i < this.fragment.groups.size(); i++)
			this.fragment.adapter.getItem(i).setPosition(i + 2);
		this.fragment.adapter.notifyDataSetChanged();
	}
}
