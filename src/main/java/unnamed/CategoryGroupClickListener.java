/*
 * Shows every cached category group name in a multi-choice dialog, ticking the names already in
 * the CGroups filter list. CategoryGroupChoiceListener shares the name array and edits the list on
 * each change. CategoryGroupOkListener redraws the group label on Close.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;

class CategoryGroupClickListener implements View.OnClickListener{
final  FilterFragment fragment;

    CategoryGroupClickListener(FilterFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(View v) {

        EntityList<CategoryGroup> groups = fragment.database.loadAllCached(CategoryGroup.class);

        CharSequence[] catGroupList = new CharSequence[groups.size()];
        boolean[] checkedList = new boolean[catGroupList.length];

        int index = 0;
        // Groups are matched to the filter by name; index keeps each name aligned with its checked
        // flag and with the position the choice listener later receives.
        for (CategoryGroup catgroup : groups) {
            catGroupList[index] = catgroup.getName();
            if (fragment.filter.getFilterValues("CGroups").contains(catGroupList[index]))
                checkedList[index] = true;
            else
                checkedList[index] = false;
            index++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.categorygroups);
        builder.setMultiChoiceItems(catGroupList, checkedList, new CategoryGroupChoiceListener(this,catGroupList));
        builder.setPositiveButton(fragment.getResources().getString(R.string.close), new CategoryGroupOkListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
