/*
 * Shows SelectableItem groups as rows, each with a title and a checkbox that mirrors isSelected.
 * The list passed in is the adapter's backing list, so reorders and toggles made to it appear
 * after notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import psv.apps.expmanager.R;

public class GroupAdapter
		extends ArrayAdapter<SelectableItem>
{
	private LayoutInflater inflater;

	public GroupAdapter(Context context, List<SelectableItem> groups)
	{
		super(context, R.layout.grouprow, groups);
		this.inflater = ((LayoutInflater) context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		GroupViewHolder holder;
		// Rows are inflated without a parent. Each reuses a GroupViewHolder stored in the view
		// tag, so the lookups happen once per inflated row.
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.grouprow, null);
			holder = new GroupViewHolder();
			holder.nameView = ((TextView) convertView.findViewById(R.id.GroupNameField));
			holder.checkBox = ((CheckBox) convertView.findViewById(R.id.IsCkeckedGroup));
			convertView.setTag(holder);
		} else
		{
			holder = (GroupViewHolder) convertView.getTag();
		}
		SelectableItem group = getItem(position);
		holder.nameView.setText(group.getTitle());
		holder.checkBox.setChecked(group.isSelected());
		return convertView;
	}
}
