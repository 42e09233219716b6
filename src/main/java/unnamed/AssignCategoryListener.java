/*
 * Dialog confirm handler that moves one category into the group chosen in the dialog, then redraws
 * the category list.
 */
package unnamed;

import android.content.DialogInterface;

import psv.apps.expmanager.activities.categories.CategoryListActivity;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;
import psv.apps.expmanager.core.tables.CategoryDataTable;

public class AssignCategoryListener implements DialogInterface.OnClickListener {
    final CategoryListActivity activity;
    final int groupPosition;
    final int categoryPosition;
    final EntityList groups;
    /**
     * Slot 0 holds the index of the chosen group. SelectIndexListener writes slot 0 of the array
     * it is given, so passing both listeners the same array links the choice to this confirm.
     */
    final int[] selection;

    public AssignCategoryListener(CategoryListActivity activity, int groupPosition, int categoryPosition, EntityList groups, int[] selection) {
        this.activity = activity;
        this.groupPosition = groupPosition;
        this.categoryPosition = categoryPosition;
        this.groups = groups;
        this.selection = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The category is found at (groupPosition, categoryPosition) among the adapter's children,
        // and the target is the group at index selection[0]. The table then changes the category's
        // group from their two ids. selection[0] is read at click time, so it reflects the latest
        // choice.
        CategoryListActivity.getDataManager(activity).getTable(CategoryDataTable.class).changeGroup(CategoryListActivity.getAdapter(activity).getChildrenForGroup(this.groupPosition).get(this.categoryPosition).getId(), ((CategoryGroup) this.groups.get(this.selection[0])).getId());
        // Notifying the adapter makes the list show the category under its new group.
        CategoryListActivity.getAdapter(activity).notifyDataSetChanged();
    }
}
