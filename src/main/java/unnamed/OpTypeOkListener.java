/*
 * Handles the operation-type dialog's Close button by redrawing the label from the OpType index
 * strings.
 */
package unnamed;

import android.content.DialogInterface;

class OpTypeOkListener implements DialogInterface.OnClickListener{
    final OpTypeClickListener parent;
    OpTypeOkListener(OpTypeClickListener parent){
        this.parent=parent;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.updateOpTypeText();
    }
}
