/*
 * Resets the form when the user picks another operation type. Both balance texts are cleared and
 * updateFormForType gets the default positions captured in onCreateView, with accounts on both
 * sides for type 2. It acts only after SpinnerTouchListener has flagged a touch, so selections
 * made in code leave the form as it is.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class TypeSelectedListener implements AdapterView.OnItemSelectedListener {
	private final AddEditOperationFragment fragment;
	private final TextView sourceBalanceField;
	private final TextView destBalanceField;
	private final int defaultAccountPos;
	private final int defaultExpenseCategoryPos;
	private final int defaultIncomeCategoryPos;

	public TypeSelectedListener(final AddEditOperationFragment fragment,
	                            final TextView sourceBalanceField, final TextView destBalanceField,
	                            final int defaultAccountPos,
	                            final int defaultExpenseCategoryPos,
	                            final int defaultIncomeCategoryPos) {
		this.fragment = fragment;
		this.sourceBalanceField = sourceBalanceField;
		this.destBalanceField = destBalanceField;
		this.defaultAccountPos = defaultAccountPos;
		this.defaultExpenseCategoryPos = defaultExpenseCategoryPos;
		this.defaultIncomeCategoryPos = defaultIncomeCategoryPos;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (fragment.spinnerTouched) {

			sourceBalanceField.setText("");
			destBalanceField.setText("");
			switch (position) {
				case 0:

					fragment.updateFormForType(0, defaultAccountPos,
							defaultExpenseCategoryPos);
					break;
				case 1:
					// Type 1 puts the income category on the source side and the account on the
					// destination side.
					fragment.updateFormForType(1, defaultIncomeCategoryPos,
							defaultAccountPos);
					break;
				case 2:
					fragment.updateFormForType(2, defaultAccountPos,
							defaultAccountPos);
					break;
			}
			// Cleared after each reset, so a later selection made in code is ignored until the
			// next touch.
			fragment.spinnerTouched = false;

		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}
}
