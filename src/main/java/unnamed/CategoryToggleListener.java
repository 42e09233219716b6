package unnamed;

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
        // "input_method" is Context.INPUT_METHOD_SERVICE. The manager may be null, so each use is
        // guarded.
        InputMethodManager inputMethodManager = (InputMethodManager) dialog.getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(0, 0);
        }
        if (!state) {
            AddCategoryDialog.getNewGroupEditText(dialog).requestFocus();
            if (inputMethodManager != null) {
                // 2 is InputMethodManager.SHOW_FORCED.
                inputMethodManager.showSoftInput(AddCategoryDialog.getNewGroupEditText(dialog), 2);
                return;
            }
            return;
        }
        AddCategoryDialog.getNewCategoryEditText(dialog).requestFocus();
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(AddCategoryDialog.getNewCategoryEditText(dialog), 2);
        }
    }
}
