package unnamed;

import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import psv.apps.expmanager.activities.categories.AddCategoryDialog;

/**
 * Checked enables the switch field and disables and clears the name field. Focus and the soft
 * keyboard then move to whichever field is editable.
 */
public class CategoryToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AddCategoryDialog dialog;

    public CategoryToggleListener(AddCategoryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean state) {
        AddCategoryDialog.getSwitchField(dialog).setEnabled(state);
        AddCategoryDialog.getNameField(dialog).setEnabled(!state);
        AddCategoryDialog.getNameField(dialog).setText("");
        // "input_method" is Context.INPUT_METHOD_SERVICE. The manager may be null, so each use is
        // guarded.
        InputMethodManager inputMethodManager = (InputMethodManager) dialog.getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(0, 0);
        }
        if (!state) {
            AddCategoryDialog.getNameField(dialog).requestFocus();
            if (inputMethodManager != null) {
                // 2 is InputMethodManager.SHOW_FORCED.
                inputMethodManager.showSoftInput(AddCategoryDialog.getNameField(dialog), 2);
                return;
            }
            return;
        }
        AddCategoryDialog.getAltNameField(dialog).requestFocus();
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(AddCategoryDialog.getAltNameField(dialog), 2);
        }
    }
}
