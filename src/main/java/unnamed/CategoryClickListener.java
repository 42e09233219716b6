/*
 * Shows every cached category name in a multi-choice dialog, ticking the ones already in the
 * Categories filter list. CategoryChoiceListener receives the same name array and edits the list
 * as boxes change. CategoryOkListener redraws the category label when Close is pressed.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.Category;

class CategoryClickListener implements View.OnClickListener {
final FilterFragment fragment;

    CategoryClickListener(FilterFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(View v) {
        EntityList<Category> categories = fragment.database.loadAllCached(Category.class);

        CharSequence[] catList = new CharSequence[categories.size()];
        boolean[] checkedList = new boolean[catList.length];

        int index = 0;
        // Positions in catList and checkedList follow the iteration order of the cached list,
        // which is also the order the dialog shows and the order CategoryChoiceListener indexes
        // by.
        for (Category cat : categories) {
            catList[index] = cat.getName();
            if (fragment.filter.getFilterValues("Categories").contains(catList[index]))
                checkedList[index] = true;
            else
                checkedList[index] = false;
            index++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.categories);
        builder.setMultiChoiceItems(catList, checkedList, new CategoryChoiceListener(this,catList));
        builder.setPositiveButton(fragment.getResources().getString(R.string.close), new CategoryOkListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
