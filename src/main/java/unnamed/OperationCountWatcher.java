/*
 * Recomputes the shown total whenever the quantity field changes, pairing the new quantity text
 * with the current text of the sum field. onTextChanged also fires on setText, so filling the
 * field in code redraws the total as well.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

class OperationCountWatcher implements TextWatcher {

	private final AddEditOperationFragment fragment;

	public OperationCountWatcher(final AddEditOperationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		fragment.recalculateTotal(fragment.operationSumTextBox.getText(), s);
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		// nothing to do
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// nothing to do
	}
}
