/*
 * Toggles a report field on tap. It reads the row's key from the adapter, flips that key's Boolean
 * in the fragment's shared fieldStates map, then refreshes the list so the checkbox shows the new
 * value.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class FieldClickListener implements AdapterView.OnItemClickListener
{
	final FieldsFragment fragment;

	FieldClickListener(FieldsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
	{
		String lKey = this.fragment.adapter.getItem(position).toString();
		boolean included = this.fragment.fieldStates.get(lKey).booleanValue();
		this.fragment.fieldStates.put(lKey, !included);
		this.fragment.adapter.notifyDataSetChanged();
	}
}
