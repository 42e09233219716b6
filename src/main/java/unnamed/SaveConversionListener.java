/*
 * Handles the save button of the currency-rate dialog. It stores the typed rate in the fragment's
 * conversionRate, redraws the total and closes the dialog. Empty input or a lone dot keeps the
 * dialog open and shows a toast instead.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import psv.apps.expmanager.R;

class SaveConversionListener implements View.OnClickListener {

	private final AddEditOperationFragment fragment;
	private final EditText amountText;
	private final RadioButton directRateButton;
	private final Dialog dialog;

	public SaveConversionListener(final AddEditOperationFragment fragment, final EditText amountText,
	                              final RadioButton directRateButton, final Dialog dialog) {
		this.fragment = fragment;
		this.amountText = amountText;
		this.directRateButton = directRateButton;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		boolean validateDialog = amountText.getText()
				.length() > 0 && !amountText.getText().toString().equals(".");
		if (validateDialog) {
			if (directRateButton.isChecked()) {

				// The direct option is "1 source unit = x destination units", so x is stored as it
				// is.
				fragment.conversionRate = Double
						.valueOf(amountText.getText()
								.toString());
			} else {

				// The reverse option gives how many source units one destination unit is worth, so
				// the value is inverted: typing 4 stores 0.25.
				fragment.conversionRate = 1 / Double
						.valueOf(amountText.getText()
								.toString());
			}
			fragment.recalculateTotal(fragment.operationSumTextBox.getText(),
					fragment.operationCountTextBox.getText());
			dialog.dismiss();
		} else {
			Toast.makeText(v.getContext(), R.string.validDialog,
					Toast.LENGTH_LONG).show();
		}
	}
}
