/*
 * Feeds an expandable list with category groups as parents and categories as children. Both lists
 * are loaded from the database cache at construction and sorted by their natural order, and they
 * are sorted again on each refresh. Children are found each time by filtering the full category
 * list on the group's id. Each child row shows a radio for the default category, and checking it
 * goes through CategoryCheckListener into updateDefaultCategory, which stores the choice and
 * redraws. The update receiver is created with the adapter, and unregister removes it from the
 * context.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Collections;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;
import psv.apps.expmanager.core.tables.CategoryDataTable;
import psv.apps.expmanager.core.tasks.contentchangedrecievers.AdapterMustUpdateReceiver;

public class CategoryExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Sorted in place at construction and on every notifyDataSetChanged, so positions always
     * follow the entities' Comparable order.
     */
    private EntityList<CategoryGroup> groups;
    private EntityList<Category> categories;
    private LayoutInflater inflater;
    private Context context;
    private DataBase database;
    /**
     * Set in the constructor and nulled by unregister; null marks it as already unregistered.
     */
    private AdapterMustUpdateReceiver updateReceiver;

    public EntityList<CategoryGroup> getGroups() {
        return groups;
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-sorting before the redraw makes any change to the sort keys show up in the new row
        // order.
        Collections.sort(groups);
        Collections.sort(categories);
        super.notifyDataSetChanged();
    }

    public CategoryExpandableListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        database = ExpManApp.getInstance().getDataBase();
        groups = database.loadAllCached(CategoryGroup.class);
        categories = database.loadAllCached(Category.class);

        // Sorting here makes group positions follow Comparable order from the first layout onward.
        Collections.sort(groups);
        Collections.sort(categories);

        updateReceiver = new AdapterMustUpdateReceiver(this);
    }

    /**
     * The argument is used as a group position: it is resolved through getGroupId before matching
     * against each category's group id. A new list is built on every call, so each child lookup
     * scans all categories.
     */
    public EntityList<Category> getChildrenForGroup(long groupPosition) {
        EntityList<Category> result = new EntityList<>();
        for (Category category : categories) {
            // The position is resolved per category, so groupPosition 2 becomes
            // groups.get(2).getId(), say 7, and all categories with group id 7 are collected in
            // their sorted order.
            if (category.getGroupId() == getGroupId((int) groupPosition))
                result.add(category);
        }

        return result;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Child ids are the category entity ids, which is what hasStableIds declares.
        return getChildrenForGroup(groupPosition).get(childPosition).getId();
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return getChildrenForGroup(groupPosition).get(childPosition);
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Each call scans the whole category list, as does every other child lookup.
        return getChildrenForGroup(groupPosition).size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        // The group id is the entity id, not the position.
        return groups.get(groupPosition).getId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CategoryGroupViewHolder holder;

        // A row is inflated only when no recycled view is given; recycled rows carry their holder
        // in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.categorygrouprow, parent, false);

            holder = new CategoryGroupViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.CategoryNameField);
            holder.emptyMessage = (TextView)convertView.findViewById(R.id.EmptyGroupMess);
            convertView.setTag(holder);
        } else {
            holder = (CategoryGroupViewHolder) convertView.getTag();
        }

        CategoryGroup categoryGroup = (CategoryGroup) getGroup(groupPosition);

        if (categoryGroup != null) {
            holder.name.setText(categoryGroup.getName());
            // Both branches set visibility because rows are recycled, so the message shows exactly
            // when the group has no categories.
            if (getChildrenCount(groupPosition) == 0)
                holder.emptyMessage.setVisibility(View.VISIBLE);
            else
                holder.emptyMessage.setVisibility(View.GONE);
        }

        return convertView;
    }

    // Set while a child row is being bound, so check changes made by binding are ignored.
    boolean childBinding;

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
        // Raised before setChecked below; it is lowered only at the end of the branch that binds a
        // non-null child.
        childBinding = true;

        CategoryChildViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.categorychildrow, parent, false);

            holder = new CategoryChildViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.CategoryNameField);
            holder.defaultRadio = (RadioButton)convertView.findViewById(R.id.IsDefaultRadioBut);
            holder.typeIndicator = convertView.findViewById(R.id.categoryTypeIndicator);

            convertView.setTag(holder);
        } else {
            holder = (CategoryChildViewHolder) convertView.getTag();
        }

        Category child = (Category) getChild(groupPosition, childPosition);

        if (child != null) {
            holder.title.setText(child.getName());
            // The radio reflects isDefault(), which updateDefaultCategory sets on the chosen
            // default.
            holder.defaultRadio.setChecked(child.isDefault());

            // A new listener on each bind replaces the one from the row's previous category, so
            // the radio acts on the category now shown.
            holder.defaultRadio.setOnCheckedChangeListener(new CategoryCheckListener(this, child));

            // Category type 0 gets red and 1 gets green, both with the radio. Category type 2 gets light
            // blue with the radio hidden.
            switch (child.getCategoryType()) {
                // Types other than 0, 1 and 2 match no case, so a recycled row keeps its earlier
                // radio visibility and colour.
                case 0:
                    holder.defaultRadio.setVisibility(View.VISIBLE);
                    holder.typeIndicator.setBackgroundResource(R.color.red);
                    break;
                case 1:
                    holder.defaultRadio.setVisibility(View.VISIBLE);
                    holder.typeIndicator.setBackgroundResource(R.color.green);
                    break;
                case 2:
                    holder.defaultRadio.setVisibility(View.GONE);
                    holder.typeIndicator.setBackgroundResource(R.color.lightblue);
                    break;
            }
            childBinding = false;
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // True holds because ids are entity ids, not positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    public Context getContext() {
        return context;
    }

    public void unregister() {
        if (updateReceiver != null) {
            // A second call does nothing, because the field is nulled after the first call.
            getContext().unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    /**
     * Only checking writes anything; unchecking just refreshes. Each category type keeps one default:
     * it is stored in the table, marked on this category and cleared from the others with the same
     * category type.
     */
    void updateDefaultCategory(Category category, boolean newValue) {
        if (newValue) {
            int key = category.getCategoryType();
            // The choice is stored in CategoryDataTable, keyed by category type.
            database.getTable(CategoryDataTable.class).setDefault(key, category.getId());
            category.setDefault(true);
            // Example: checking a type-1 category with id 12 stores 12 for key 1, marks it, and
            // unmarks every other type-1 category, while defaults of other types stay as they
            // were.
            clearOtherDefaults(key, category.getId());
        }

        // Goes through the overridden notifyDataSetChanged, which re-sorts before the redraw.
        this.notifyDataSetChanged();
    }

    /**
     * Compares by category type and skips the category with the given id, so only that one stays
     * marked.
     */
    private void clearOtherDefaults(int key, int id) {
        for (Category category : categories) {
            if (category.getCategoryType() == key && category.getId() != id)
                category.setDefault(false);
        }
    }
}
