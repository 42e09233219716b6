/*
 * Spinner adapter that shows each entity's name, using one layout for the closed spinner and
 * another for dropdown rows. Both paths go through createView, which reuses a recycled view and
 * its ViewHolder when one is given.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import psv.apps.expmanager.R;

public abstract class EntitySpinnerAdapter<T extends DataEntity> extends
		EntityArrayAdapter<T> {
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent,
				R.layout.spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, R.layout.spinner_item);
	}
	
	/**
	 * A recycled view must carry the ViewHolder set in its tag when it was first inflated here.
	 * The text goes in android.R.id.text1. A null entity leaves the old text in place.
	 */
	private View createView(int position, View convertView, ViewGroup parent,
			int layout) {
		View result;
		final ViewHolder holder;
		if (convertView == null) {
			result = inflater.inflate(layout, parent, false);
			
			holder = new ViewHolder();
			holder.text = (TextView) result.findViewById(android.R.id.text1);
			result.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			result = convertView;
		}
		
		T entity = items.get(position);
		if (entity != null) {
			holder.text.setText(entity.getName());
		}
		
		return result;
	}

	/**
	 * Passes fillFromDb true, so the table's cache is loaded on first use.
	 */
	public EntitySpinnerAdapter(Context context) {
		super(context, R.layout.spinner_item, true);
	}

	public EntitySpinnerAdapter(Context context, EntityList<T> incoming) {
		super(context, R.layout.spinner_item, incoming);
	}

}
