/*
 * Recomputes the shown total whenever the sum field changes, pairing the new sum text with the
 * current text of the quantity field. onTextChanged also fires on setText, so a calculator result
 * or validation replacement redraws the total as well.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

class OperationSumWatcher implements TextWatcher {

	private final AddEditOperationFragment fragment;

	public OperationSumWatcher(final AddEditOperationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		fragment.recalculateTotal(s, fragment.operationCountTextBox.getText());
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		// Nothing to do
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// Nothing to do
	}
}
