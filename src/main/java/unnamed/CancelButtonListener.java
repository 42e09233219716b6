/*
 * Click handler that cancels the activity's password dialog and then finishes the activity, so
 * leaving the prompt also closes the screen.
 */
package unnamed;

import android.view.View;

import psv.apps.expmanager.activities.main.MainActivity;

public class CancelButtonListener implements View.OnClickListener {
    final MainActivity activity;

    public CancelButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.getPasswordDialog(activity).cancel();
        activity.finish();
    }
}
