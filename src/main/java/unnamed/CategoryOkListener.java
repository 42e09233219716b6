/*
 * Handles the category dialog's Close button by redrawing the category label from the already
 * edited Categories list.
 */
package unnamed;

import android.content.DialogInterface;

class CategoryOkListener implements DialogInterface.OnClickListener{
final CategoryClickListener parent;
    CategoryOkListener(CategoryClickListener parent){
        this.parent=parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.updateCategoryText();
    }
}
