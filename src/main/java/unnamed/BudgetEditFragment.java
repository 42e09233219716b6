/*
 * Backs the budget add and edit form. onCreate picks the budget from its arguments: a scheduled
 * budget from the budget table, a cached budget (or its copy in copy mode), or a new budget with
 * id -1. onCreateView fills the fields only for an existing id. The calculator result comes back
 * under request code 325. saveBudget writes validated input into the budget and returns it without
 * storing it anywhere; on invalid input it shows a toast and returns null.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.tables.BudgetDataTable;
import psv.apps.expmanager.core.utils.Utils;

public class BudgetEditFragment extends Fragment {

	private Budget budget;
	private EditText nameEdit;
	EditText sumEdit;

	private DataBase dataBase;

	private CheckBox notifyCheckBox;
	private boolean copyMode;
	
	/**
	 * -1 means a new budget; it is also the default when the argument is absent.
	 */
	private int budgetId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		dataBase = ExpManApp.getInstance().getDataBase();
		
		// getArguments must not be null, so the fragment has to be created with an arguments
		// bundle.
		budgetId = getArguments().getInt("psv.apps.expmanager.id",-1);
		copyMode = getArguments().getBoolean("psv.apps.expmanager.copy");
		
		if (budgetId != -1) {
			if(getArguments().getBoolean("psv.apps.expmanager.scheduled")){
				// Scheduled budgets come from loadScheduled(false), not from the cached list; copy
				// mode is not applied on this path.
				budget = dataBase.getTable(BudgetDataTable.class).loadScheduled(false).findById(budgetId);
			}else{
				budget = dataBase.loadAllCached(Budget.class).findById(budgetId);
				// In copy mode the form works on the object returned by copy() instead of the
				// cached budget.
				if(copyMode)
					budget = (Budget) budget.copy();
			}
		} else {
			budget = new Budget();
			budget.setId(-1);
		}		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container there is nowhere to attach the form, so no view is built.
		if (container == null) {
			return null;
		} else {
			View v = inflater.inflate(R.layout.add_edit_budget_dialog,
					container, false);

			nameEdit = (EditText) v.findViewById(R.id.BudgetNameEditText);
			sumEdit = (EditText) v.findViewById(R.id.BudgetAllSumTextBox);
			notifyCheckBox = (CheckBox) v.findViewById(R.id.NotifyExceededCheckBox);
			
			Button calcButton = (Button) v.findViewById(R.id.BudgetCalcButton);
			calcButton.setOnClickListener(new CalcButtonListener(this));

			// A new budget keeps its fields empty.
			if (budgetId != -1) {
				nameEdit.setText(budget.getName());				
				sumEdit.setText(Utils.formatAmountPlain(budget.getSum()));
				notifyCheckBox.setChecked(budget.isNotifyExceed());
			}

			return v;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 325 is the request code that CalcButtonListener uses to start the calculator.
			case 325:
				sumEdit.setText(Utils.formatAmountPlain(data.getExtras().getDouble(
						"calcResult")));
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public Budget saveBudget() {
		if (validateInput()) {			
			budget.setName(nameEdit.getText().toString());
			// validateInput has already parsed this text, so valueOf does not throw here.
			budget.setSum(Double.valueOf(sumEdit.getText().toString()));
			budget.setNotifyExceed(notifyCheckBox.isChecked());
			return budget ;
		} else {
			Toast.makeText(getActivity(), R.string.validDialog, Toast.LENGTH_LONG).show();
			return null;
		}
	}

	private boolean validateInput() {
		boolean isValid = true;

		// The name must contain non-blank text, but the sum only has to be non-empty at this
		// point; a sum made of spaces reaches parseDouble and fails there.
		if ((nameEdit.getText().toString().trim().length() == 0)
				|| (sumEdit.getText().length() == 0)
				) {
			isValid = false;
		} else {
			try {
				Double.parseDouble(sumEdit.getText().toString());
			} catch (NumberFormatException ex) {
				// An unparsable sum such as "." is replaced by "0" and counts as invalid, so nothing
				// is saved.
				sumEdit.setText("0");
				isValid = false;
				
			}
		}

		return isValid;
	}
	
}
