/*
 * Keeps the Categories filter list in step with the category dialog. A tick adds the name at that
 * position, and an untick removes the first equal entry. catList must be the array the dialog
 * shows, so that which maps to the right name.
 */
package unnamed;

import android.content.DialogInterface;

class CategoryChoiceListener implements DialogInterface.OnMultiChoiceClickListener{
final  CategoryClickListener parent;
final CharSequence[] catList;
    CategoryChoiceListener(CategoryClickListener parent,CharSequence[] catList){
        this.parent=parent;
        this.catList=catList;
    }
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked)
            parent.fragment.filter.getFilterValues("Categories").add(catList[which].toString());
        else
            parent.fragment.filter.getFilterValues("Categories").remove(catList[which].toString());
    }
}
