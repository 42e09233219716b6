/*
 * Updates the form when the source spinner changes. Category-group headers are skipped. For
 * account sources, which types 0 and 2 use, it shows the account's balance with its currency unit
 * and sets the total's unit for type 0. After the first call it either drops the conversion rate
 * or, for a transfer with an account destination, asks for one. When a saved operation is edited,
 * the shown balance leaves out that operation's own effect on the account.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;
import psv.apps.expmanager.core.utils.Utils;

class SourceSelectedListener implements AdapterView.OnItemSelectedListener {

	private boolean initialSelection;
	final AddEditOperationFragment fragment;
	final TextView balanceField;

	public SourceSelectedListener(final AddEditOperationFragment fragment, final TextView balanceField){
		this.fragment = fragment;
		this.balanceField = balanceField;
		initialSelection = true;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		if ((view != null) || position == 0) {
			final Object currentObject = parent.getItemAtPosition(position);

			final int currentOpType = fragment.
					operationTypeSpinner
					.getSelectedItemPosition();
			// A group header cannot be chosen: the selection moves to position 1 and this listener
			// runs again for it.
			if (currentObject instanceof CategoryGroup) {
				parent.setSelection(1);
			} else {
				// Type 1 sources are income categories, which have no balance to show.
				if (currentOpType == 0 || currentOpType == 2) {
					Account currentAccount = (Account) currentObject;
					final String currencyUnit = fragment
							.getResources()
							.getStringArray(R.array.currensyunitlistview)[currentAccount
							.getCurrencyId()];

					double balanceValue = currentAccount.getBalance();
					// Example: editing a type 0 operation of quantity 3 at 20 from an account that
					// now shows 940 displays 1000, the balance without that operation.
					if (fragment.operation.getId() != -1) {

						if (currentAccount.equals(fragment.operation.getTargetItem())) {
							if (fragment.operation.getOpType() == 1) {
								balanceValue = balanceValue
										- fragment.operation.getSum()
										* fragment.operation.getAmount();
							} else if (fragment.operation.getOpType() == 0) {

								balanceValue = balanceValue
										+ fragment.operation.getSum()
										* fragment.operation.getAmount();

							} else if (fragment.operation.getOpType() == 2) {
								// A total of -1 means no conversion: the target got the sum itself.
								balanceValue = balanceValue
										- (fragment.operation.getTotal() == -1 ? fragment.operation.getSum() : fragment.operation.getTotal())
										* fragment.operation.getAmount();
							}
						} else if (currentAccount.equals(fragment.operation.getSourceItem())) {

							if (fragment.operation.getOpType() == 2) {
								balanceValue = balanceValue
										+ fragment.operation.getSum()
										* fragment.operation.getAmount();

							} else if (fragment.operation.getOpType() == 0) {

								balanceValue = balanceValue
										+ fragment.operation.getSum() *
										fragment.operation.getAmount();

							}
						}
					}
					balanceField.setText("("
							+ fragment.getResources().getString(
							R.string.balance)
							+ ": "
							+ Utils.formatAmount(balanceValue)
							+ " "
							+ currencyUnit
							+ ")");

					if (currentOpType == 0) {
						fragment.operationTotalCurrencyField
								.setText(currencyUnit);
					}
					// The first call comes from the form's own setup, so it keeps a rate loaded
					// for an edited transfer and opens no dialog. Later calls drop the rate unless
					// the operation is a transfer with a destination chosen.
					if (!initialSelection) {
						if ((fragment.destinationSpinner
								.getSelectedItemPosition() == -1)
								|| currentOpType != 2) {
							fragment.conversionRate = -1;
							fragment.recalculateTotal(fragment.operationSumTextBox.getText(),
									fragment.operationCountTextBox.getText());
						} else if (fragment.destinationSpinner.getSelectedItem() instanceof Account){
							fragment.showConversionDialogIfNeeded();
						}
					}
					initialSelection = false;
				}
			}
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
		// nothing to do
	}
}
