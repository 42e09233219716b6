package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;
import psv.apps.expmanager.core.utils.Utils;

//region class DestinationSelectedListener - account, category, currency choice listener
class DestinationSelectedListener implements AdapterView.OnItemSelectedListener {

    final AddEditOperationFragment form;
    final TextView balanceView;
    /**
     * True until the first account selection has been handled; that first pass skips recalculating
     * the total.
     */
    private boolean firstSelection;


    DestinationSelectedListener(AddEditOperationFragment form, TextView balanceView) {
        this.form = form;
        this.balanceView = balanceView;
        this.firstSelection = true;
    }

    public void onNothingSelected(AdapterView<?> parent) {
        return;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Ignores selections that arrive without a row view, except for position 0.
        if ((view == null) && (pos != 0)) {
            return;
        }

        Object selected = parent.getItemAtPosition(pos);
        int opType = form.operationTypeSpinner.getSelectedItemPosition();

        if (selected instanceof CategoryGroup) {
            // Category group rows cannot be chosen. The selection moves to position 1, which calls
            // this listener again.
            parent.setSelection(1);
        } else if (opType == 1 || opType == 2) {

            if (selected instanceof Category) {
                // если выбралась категория
                //Принадлежность группе категорий проверяется раньше
                form.destinationSpinner.setAdapter(form.accountAdapter);
                // The category's position means nothing in the account list that has just been set
                // on the destination spinner, so the default account is chosen.
                form.destinationSpinner.setSelection(form.accountAdapter.getSelectedPosition());
            } else {
                //если выбрался счёт
                int currensy = ((Account) selected).getCurrencyId();
                // The account's currency id is used as the index into this currency unit array.
                String[] currensies = form.getResources().getStringArray(R.array.currensyunitlistview);
                String unit = currensies[currensy];

                double balance = ((Account) selected).getBalance();

                // When editing an existing operation (id not -1), the shown balance leaves out
                // that operation's own effect. Example: a source account with balance 100, on a
                // type 1 operation with rate 2 and amount 5, shows 100 - 2*5 = 90.
                if (form.operation.getId() != -1) {
                    //если это не добавление операции, то нужно пересчитать баланс, вычитаю или прибавляя сумму операции
                    if (selected.equals(form.operation.getSourceItem())) {
                        if (form.operation.getOpType() == 1) {
                            balance = balance - form.operation.getSum() * form.operation.getAmount();
                        } else if (form.operation.getOpType() == 0) {
                            balance = balance + form.operation.getSum() * form.operation.getAmount();
                        } else if (form.operation.getOpType() == 2) {
                            //выбран счет источник с операцией перевода
                            balance = balance + form.operation.getSum() * form.operation.getAmount();
                        }
                    } else if (selected.equals(form.operation.getTargetItem())) {
                        //выбран счет назначения
                        if (form.operation.getOpType() == 2) {
                            // A total of -1 means no conversion: the target got the sum itself.
                            balance = balance - (form.operation.getTotal() == -1 ? form.operation.getSum() : form.operation.getTotal()) * form.operation.getAmount();
                        } else if (form.operation.getOpType() == 1) {
                            balance = balance - form.operation.getSum() * form.operation.getAmount();
                        }

                    }

                }
                balanceView.setText("(" + form.getResources().getString(R.string.balance) + ": " + Utils.formatAmount(balance) + " " + unit + ")");

                //выполнить пересчет суммы если изменился источник средств
                if (!firstSelection) {
                    // Runs only after the first selection. For opType 2 with a source chosen it
                    // may ask for a conversion; otherwise it recomputes the total.
                    if (form.sourceSpinner.getSelectedItemPosition() != -1 && opType == 2) {
                        form.showConversionDialogIfNeeded();
                    } else {
                        // Resets the conversion rate before the total is recomputed from sum and
                        // count.
                        form.conversionRate = -1;
                        form.recalculateTotal(form.operationSumTextBox.getText(), form.operationCountTextBox.getText());
                    }
                }

                form.operationTotalCurrencyField.setText(unit);
                // Cleared only here, so category picks and group rows do not end the first pass.
                firstSelection = false;

            }
        }

    }


}
//endregion
