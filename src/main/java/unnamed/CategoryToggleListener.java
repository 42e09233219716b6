package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import psv.apps.expmanager.activities.categories.AddCategoryDialog;

/**
 * Checked enables the existing group spinner and disables and clears the new group field. Focus
 * and the soft keyboard then move to whichever field is editable.
 */
public class CategoryToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AddCategoryDialog dialog;

    public CategoryToggleListener(AddCategoryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean state) {
        AddCategoryDialog.getExistGroupSpinner(dialog).setEnabled(state);
        AddCategoryDialog.getNewGroupEditText(dialog).setEnabled(!state);
        AddCategoryDialog.getNewGroupEditText(dialog).setText("");
        // The manager may be null, so each use is guarded.
        InputMethodManager inputMethodManager = (InputMethodManager) dialog.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(0, 0);
        }
        if (!state) {
            AddCategoryDialog.getNewGroupEditText(dialog).requestFocus();
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(AddCategoryDialog.getNewGroupEditText(dialog), InputMethodManager.SHOW_FORCED);
                return;
            }
            return;
        }
        AddCategoryDialog.getNewCategoryEditText(dialog).requestFocus();
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(AddCategoryDialog.getNewCategoryEditText(dialog), InputMethodManager.SHOW_FORCED);
        }
    }
}
