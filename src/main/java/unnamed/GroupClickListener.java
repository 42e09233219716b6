/*
 * Flips the selected flag of the tapped group item in place and asks the adapter to redraw, so the
 * row's checkbox follows.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class GroupClickListener implements AdapterView.OnItemClickListener
{
	final ReorderFragment fragment;

	GroupClickListener(ReorderFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
	{
		SelectableItem lItem = this.fragment.adapter.getItem(position);
		lItem.setSelected(!lItem.isSelected());
		this.fragment.adapter.notifyDataSetChanged();
	}
}
