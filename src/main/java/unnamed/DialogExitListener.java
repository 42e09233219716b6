package unnamed;

import android.content.DialogInterface;

import psv.apps.expmanager.activities.main.MainActivity;

/**
 * Dialog button handler that finishes the stored activity; unlike DialogCancelListener it does not
 * cancel the dialog itself.
 */
public class DialogExitListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    public DialogExitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
