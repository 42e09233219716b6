/*
 * Closes the currency-rate dialog without touching conversionRate, so whatever rate was in effect
 * before it opened stays in effect.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

class CancelConversionListener implements View.OnClickListener {

	private final AddEditOperationFragment fragment;
	private final Dialog dialog;

	public CancelConversionListener(final AddEditOperationFragment fragment, final Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.cancel();
	}
}
