/*
 * Passes a check change on one category's default radio to the adapter, but only while the adapter
 * is not binding a row.
 */
package unnamed;

import android.widget.CompoundButton;

import psv.apps.expmanager.core.bisnessobjects.Category;

class CategoryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CategoryExpandableListAdapter adapter;
    final Category category;

    CategoryCheckListener(CategoryExpandableListAdapter adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // getChildView calls setChecked before it attaches the new listener, so a recycled row's
        // old listener could fire for its old category; this flag drops those calls.
        if(!adapter.childBinding)
            adapter.updateDefaultCategory(category, isChecked);
    }
}
