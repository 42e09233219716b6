/*
 * Handles the group dialog's Close button by redrawing the group label from the CGroups list,
 * which has already been edited tick by tick.
 */
package unnamed;

import android.content.DialogInterface;

class CategoryGroupOkListener implements DialogInterface.OnClickListener{
final CategoryGroupClickListener parent;
    CategoryGroupOkListener(CategoryGroupClickListener parent){
        this.parent=parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.updateCategoryGroupText();
    }
}
