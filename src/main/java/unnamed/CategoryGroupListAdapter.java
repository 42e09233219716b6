/*
 * Spinner adapter over the category groups from the group table's getOrCreateCache(true). The
 * table is reached through the app-wide database when the adapter is constructed.
 */
package unnamed;

import android.content.Context;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;
import psv.apps.expmanager.core.tables.CategoryGroupDataTable;

public class CategoryGroupListAdapter extends EntitySpinnerAdapter<CategoryGroup> {
    public CategoryGroupListAdapter(Context context) {
        super(context, ExpManApp.getInstance().getDataBase().getTable(CategoryGroupDataTable.class).getOrCreateCache(true));
    }
}
