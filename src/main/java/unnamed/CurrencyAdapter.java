/*
 * Spinner adapter for currency units. The open dropdown lists the plain strings of one resource
 * array, while the closed spinner shows a colored currency label followed by the bracketed entry
 * at the same position in a second array. Both paths share one view-holder routine.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import psv.apps.expmanager.R;

public class CurrencyAdapter
		extends ArrayAdapter<String>
{
	private LayoutInflater inflater;
	private String[] units;

	public CurrencyAdapter(Context context)
	{
		super(context, R.layout.spinner_item,
				context.getResources().getStringArray(R.array.currensyunitlist));
		this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// The closed view reads this array by the same position as the item array, so it needs at
		// least as many entries.
		this.units = context.getResources().getStringArray(R.array.currensyunitlistview);
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return createView(position, convertView, parent, R.layout.spinner_dropdown_item, 0);
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		return createView(position, convertView, parent, R.layout.spinner_item, 1);
	}

	private View createView(int position, View convertView, ViewGroup parent,
	                        int layout, int type)
	{
		ViewHolder holder;
		// Reused rows keep their holder in the tag, so findViewById runs only once per inflated
		// row.
		if (convertView == null)
		{
			convertView = this.inflater.inflate(layout, parent, false);

			holder = new ViewHolder();
			holder.text = ((TextView) convertView.findViewById(android.R.id.text1));
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		switch (type)
		{
			case 0:	//Dropdown.
			{
				String unit = getItem(position);
				holder.text.setText(unit);
				break;
			}
			case 1:	//Display.
			{
				String unit = this.units[position];
				holder.text.setText(Html.fromHtml(
						"<font color=#33b5e5>" + getContext().getString(R.string.currensy) + ":" + "</font> ["
								+ unit + "]"));
			}
		}
		return convertView;
	}
}
