/*
 * Keeps the CGroups filter list in step with the category-group dialog. A tick adds the group name
 * at that position, and an untick removes the first equal entry. catGroupList must be the array
 * the dialog shows, so that which picks the right name.
 */
package unnamed;

import android.content.DialogInterface;

class CategoryGroupChoiceListener implements DialogInterface.OnMultiChoiceClickListener{
final CategoryGroupClickListener parent;
final CharSequence[] catGroupList;
    CategoryGroupChoiceListener(CategoryGroupClickListener parent,CharSequence[] catGroupList ){
        this.parent=parent;
        this.catGroupList=catGroupList;
    }
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked)
            parent.fragment.filter.getFilterValues("CGroups").add(catGroupList[which].toString());
        else
            parent.fragment.filter.getFilterValues("CGroups").remove(catGroupList[which].toString());
    }
}
