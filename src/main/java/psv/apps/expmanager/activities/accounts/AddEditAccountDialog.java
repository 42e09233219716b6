/*
 * Screen for adding a new account or editing an existing one. onCreate fills the form either from
 * a cached account or from defaults. The save menu item validates the input, checks that the name
 * is free and copies the form into the account; it then saves a new account and returns its id to
 * the caller, or updates an existing one. Id -1 marks an account not yet stored, both for the
 * incoming item id and for the account object.
 */
package psv.apps.expmanager.activities.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.classmodel.BaseActivity;
import psv.apps.expmanager.core.tables.AccountDataTable;
import psv.apps.expmanager.core.utils.Utils;

public class AddEditAccountDialog extends BaseActivity {

    private Spinner currencySpinner;
    private EditText nameEditText;
    private CheckBox includeTotalCheckBox;
    private EditText balanceEditText;

    private Account account;
    /**
     * Value of the caller's "typeId" extra, or -1 if absent, handed back unchanged in the result
     * intent after a new account is saved.
     */
    private int addButtonId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_edit_account_dialog);

        Utils.updateCurrentScreen(AddEditAccountDialog.class.getSimpleName());

        nameEditText = (EditText) findViewById(R.id.AccountNameTextBox);
        currencySpinner = (Spinner) findViewById(R.id.AccountCurrensySpinner);
        includeTotalCheckBox = (CheckBox) findViewById(R.id.AccountIsTotalInclude);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.currensyunitlist, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        currencySpinner.setAdapter(adapter);
        balanceEditText = (EditText) findViewById(R.id.AccountBalanceTextBox);

        int editAccountId = this.getItemId();
        addButtonId = getIntent().getIntExtra("typeId", -1);

        // In edit mode the account comes from the cached account list, and its currency id is used
        // directly as the spinner position, so ids must match the order of the currency array.
        if (editAccountId != -1) {
            account = getDataBase().loadAllCached(Account.class).findById(editAccountId);
            setTitle(R.string.editaccount);
            nameEditText.setText(account.getName());
            currencySpinner.setSelection(account.getCurrencyId());
            balanceEditText.setText(Utils.formatAmountPlain(account.getInitialBalance()));
            includeTotalCheckBox.setChecked(account.isIncludedInTotal());
        } else {
            setTitle(R.string.addaccount);
            balanceEditText.setText("0");

            // A new account keeps id -1 until it is saved, which is what the save branch below
            // tests.
            account = new Account();
            account.setId(-1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.savecancelmenu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.cancelmenuitem:
                finish();
                break;
            case R.id.okmenuitem:
                if (validateInput()) {
                    String accName = nameEditText.getText().toString().trim();
                    // This snapshot is taken before any setter runs, so on update the parent
                    // account holds the values from before this edit.
                    Account prevItem = account.copy();

                    // The name passes when it is unused, or when it equals the account's current
                    // name. This lets an edited account keep its own name, e.g. editing "Cash" and
                    // saving "Cash" unchanged skips the availability lookup.
                    if ((account.getId() == -1 && getDataBase().getTable(AccountDataTable.class).isNameAvailable(accName))
                            || (accName.equals(account.getName()))
                            || (account.getId() != -1 && getDataBase().getTable(AccountDataTable.class).isNameAvailable(accName))) {

                        account.setName(accName);
                        // The text is known to parse here, since validateInput replaces any
                        // unparsable balance with "0".
                        account.setInitialBalance(Double.valueOf(balanceEditText.getText().toString()));
                        account.setCurrencyId(currencySpinner.getSelectedItemPosition());
                        account.setIncludedInTotal(includeTotalCheckBox.isChecked());

                        if (account.getId() == -1) {
                            getDataBase().save(account);

                            Intent intent = new Intent();

                            intent.putExtra("psv.apps.expmanager.id", account.getId());
                            intent.putExtra("typeId", addButtonId);

                            setResult(RESULT_OK, intent);
                        } else {
                            account.setParentAccount(prevItem);
                            getDataBase().update(account);
                        }

                        Toast.makeText(this, R.string.success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, R.string.nameexist, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.validDialog, Toast.LENGTH_SHORT).show();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rejects an empty name (after trimming) or an empty balance field. A balance that is not a
     * number does not fail validation but is reset to "0", so "12,5" is saved as a balance of 0.
     */
    private boolean validateInput() {
        boolean valid = nameEditText.getText().toString().trim().length() != 0
                && balanceEditText.getText().length() != 0;

        if (valid) {
            try {
                Double.parseDouble(balanceEditText.getText().toString());
            } catch (NumberFormatException ex) {
                balanceEditText.setText("0");
            }
        }

        return valid;
    }
}
