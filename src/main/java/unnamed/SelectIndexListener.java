/*
 * Single-choice dialog handler that stores the tapped item index in slot 0 of a caller-supplied
 * array. Another handler holding the same array, such as AssignCategoryListener, reads it later.
 */
package unnamed;

import android.content.DialogInterface;

import psv.apps.expmanager.activities.categories.CategoryListActivity;

public class SelectIndexListener implements DialogInterface.OnClickListener {
    final CategoryListActivity activity;
    final int[] selection;

    public SelectIndexListener(CategoryListActivity activity, int[] selection) {
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.selection[0] = which;
    }
}
