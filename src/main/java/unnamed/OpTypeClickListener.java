/*
 * Shows operation types as a multi-choice dialog, ticking rows whose position string is in OpType.
 * OpTypeChoiceListener edits the list as rows change, and OpTypeOkListener redraws the label on
 * Close.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import psv.apps.expmanager.R;

class OpTypeClickListener implements View.OnClickListener{

    final FilterFragment fragment;

    OpTypeClickListener(FilterFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(final View v) {

        final String[] opTypeList;

        // filterType 0 uses the typelist_op array and every other type uses typelist. The
        // positions stored in OpType index into whichever array was shown.
        if (fragment.filterType == 0)
            opTypeList = fragment.getResources().getStringArray(R.array.typelist_op);
        else
            opTypeList = fragment.getResources().getStringArray(R.array.typelist);

        boolean[] defaultList = new boolean[opTypeList.length];
        for (int i = 0; i < defaultList.length; i++) {
            if (fragment.filter.getFilterValues("OpType").contains(i + ""))
                defaultList[i] = true;
            else
                defaultList[i] = false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.operationtype);
        builder.setMultiChoiceItems(opTypeList, defaultList,new OpTypeChoiceListener(this));
        builder.setPositiveButton(fragment.getResources().getString(R.string.close), new OpTypeOkListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
