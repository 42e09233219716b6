/*
 * Dialog click handler that opens AddEditOperationActivity for one operation from
 * ScheduledOperationListFragment. It sends the operation id, a value from Utils.getAl for the
 * fragment's activity, and a scheduled flag set to true. Which button was pressed is ignored.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import psv.apps.expmanager.activities.operations.AddEditOperationActivity;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.utils.Utils;

class OperationDialogClickListener implements DialogInterface.OnClickListener{
    final Operation operation;
    final ScheduledOperationListFragment fragment;

    OperationDialogClickListener(ScheduledOperationListFragment fragment, Operation operation) {
        this.fragment = fragment;
        this.operation = operation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The fragment must be attached, because its activity is both the intent's context and the
        // source of the getAl value.
        Intent intent = new Intent(fragment.getActivity(), AddEditOperationActivity.class);
        // The receiving activity must read these extras under the same key strings.
        intent.putExtra("psv.apps.expmanager.id", operation.getId());
        intent.putExtra("psv.apps.expmanager.AF", Utils.getAl(fragment.getActivity()));
        intent.putExtra("psv.apps.expmanager.scheduled", true);
        fragment.startActivity(intent);
    }
}
