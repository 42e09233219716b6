/*
 * Lists the keys of a field-to-Boolean map as checkable rows, labelling each as sum or quantity
 * and ticking the box from the map's current value. The map is held by reference, so when a caller
 * toggles a value and calls notifyDataSetChanged, the redrawn row shows it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Map;

import psv.apps.expmanager.R;

public class FieldsAdapter
		extends ArrayAdapter<Object>
{
	private LayoutInflater inflater;
	private Map<String, Boolean> fieldsMap;

	public FieldsAdapter(Context context, Map<String, Boolean> fields)
	{
		// The items are a snapshot of the key set taken now, so keys added to the map later do not
		// become rows.
		super(context, R.layout.fieldrow, fields.keySet().toArray());
		this.fieldsMap = fields;
		this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		FieldViewHolder holder;
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.fieldrow, null);
			holder = new FieldViewHolder();
			holder.nameView = ((TextView) convertView.findViewById(R.id.FieldNameField));
			holder.checkBox = ((CheckBox) convertView.findViewById(R.id.IsFieldCheckedField));

			convertView.setTag(holder);
		} else
		{
			holder = (FieldViewHolder) convertView.getTag();
		}
		String key = getItem(position).toString();

		// Labels go by key: "sum" reads as sum and every other key as quantity.
		if (key.equals("sum"))
		{
			holder.nameView.setText(getContext().getString(R.string.sum));
		}
		else
		{
			holder.nameView.setText(getContext().getString(R.string.quantity));
		}

		holder.checkBox.setChecked(this.fieldsMap.get(key).booleanValue());

		return convertView;
	}
}
