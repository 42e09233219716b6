/*
 * Spinner adapter over a mixed list of category groups and categories, where groups serve as
 * headers that cannot be chosen. The closed spinner shows any item's name in one layout, while the
 * dropdown inflates either a group layout or a plain row layout per item. isEnabled,
 * getDefaultSelection and positionOfId all treat only Category entries as choosable.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;

public class CategorySpinnerAdapter extends EntityArrayAdapter<TransientRecord> {
    public CategorySpinnerAdapter(Context context, EntityList<TransientRecord> categories) {
        super(context, android.R.layout.simple_spinner_item, categories);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rootView;
        // Dropdown rows are inflated fresh on every call and convertView is ignored, so a row
        // never keeps the other item type's layout.
        SpinnerViewHolder viewHolder = new SpinnerViewHolder();
        TransientRecord item = this.items.get(position);
        if (item instanceof CategoryGroup) {
            rootView = this.inflater.inflate(R.layout.categorygroupitem, parent, false);
            // A clickable header row takes its own taps, so they do not reach the list as item
            // selections.
            rootView.setClickable(true);
            viewHolder.label = (TextView) rootView.findViewById(R.id.CatGroupNameField);
        }
        else {
            rootView = this.inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
            viewHolder.label = (TextView) rootView.findViewById(android.R.id.text1);
        }
        rootView.setTag(viewHolder);
        // A null item leaves the label as inflated.
        if (item != null) {
            viewHolder.label.setText(item.getName());
        }
        return rootView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder viewHolder;
        // The closed view uses one layout for both item types, so any recycled view can be reused.
        if (convertView == null) {
            viewHolder = new SpinnerViewHolder();
            convertView = this.inflater.inflate(R.layout.spinner_item, parent, false);
            viewHolder.label = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (SpinnerViewHolder) convertView.getTag();
        }
        TransientRecord item = this.items.get(position);
        if (item != null) {
            viewHolder.label.setText(item.getName());
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Group rows are disabled so that only categories can be picked.
        return !(items.get(position) instanceof CategoryGroup);
    }

    /**
     * Returns the first default Category whose category type is not 2. Otherwise returns 1 for a
     * non-empty list and -1 for an empty one.
     */
    public int getDefaultSelection() {
        for (TransientRecord item : items) {
            if (item instanceof Category) {
                if (((Category) item).isDefault() && ((Category) item).getCategoryType() != 2) {
                    return this.items.indexOf(item);
                }
            }
        }
        // For example, the list [group, category] with no default category returns 1.
        return !this.items.isEmpty() ? 1 : -1;
    }

    @Override
    public int positionOfId(int id) {
        // Only Category entries match, so a group that shares the id is skipped; the method
        // returns -1 when nothing matches.
        for (int position = 0; position < this.items.size(); position = position + 1) {
            TransientRecord item = this.items.get(position);
            if (item instanceof Category && item.getId() == id) {
                return position;
            }
        }
        return -1;
    }
}
