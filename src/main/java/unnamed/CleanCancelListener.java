/*
 * Handles the clean dialog's negative button by cancelling the dialog, which closes it without
 * touching any data.
 */
package unnamed;

import android.content.DialogInterface;

class CleanCancelListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    CleanCancelListener(SettingsFragment fragment) {
        this.fragment=fragment;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
