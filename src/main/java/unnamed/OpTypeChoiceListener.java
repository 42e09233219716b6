/*
 * Records ticked operation types in the OpType list as their dialog position in string form.
 * Ticking row 0 adds "0", and unticking it removes the first "0".
 */
package unnamed;

import android.content.DialogInterface;

class OpTypeChoiceListener implements DialogInterface.OnMultiChoiceClickListener{
final OpTypeClickListener parent;
    OpTypeChoiceListener(OpTypeClickListener parent){
        this.parent=parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked)
            parent.fragment.filter.getFilterValues("OpType").add(String.valueOf(which));
        else
            parent.fragment.filter.getFilterValues("OpType").remove(String.valueOf(which));

    }
}
