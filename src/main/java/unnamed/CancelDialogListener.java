/*
 * Dialog button handler that cancels its dialog. Cancelling runs the dialog's cancel listener, if
 * one is set, just as a back press would.
 */
package unnamed;

import android.content.DialogInterface;

import psv.apps.expmanager.activities.categories.CategoryListActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    final CategoryListActivity activity;

    public CancelDialogListener(CategoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
