/*
 * Copies each tick in a multi-choice dialog into the shared checked array, so the confirm handler
 * can later read which items were selected.
 */
package unnamed;

import android.content.DialogInterface;

class CleanChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final SettingsFragment fragment;
    final boolean[] checked;

    CleanChoiceListener(SettingsFragment fragment, boolean[] checked) {
        this.fragment = fragment;
        this.checked = checked;

    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
