/*
 * Dialog button handler that only cancels the dialog it is attached to and leaves the activity
 * running, unlike DialogExitListener.
 */
package unnamed;

import android.content.DialogInterface;

import psv.apps.expmanager.activities.main.MainActivity;

public class DialogCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    public DialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
