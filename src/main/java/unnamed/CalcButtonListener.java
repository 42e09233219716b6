/*
 * Opens the calculator preloaded with the form's current sum text and returns its result under
 * request code 325.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import psv.apps.expmanager.activities.calculator.CalcActivity;

class CalcButtonListener implements View.OnClickListener {
	
	final BudgetEditFragment owner;
	
	CalcButtonListener(BudgetEditFragment budgetEditFragment) {
		owner = budgetEditFragment;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(owner.getActivity(), CalcActivity.class);
		i.putExtra("psv.apps.expmanager.isOperation", false);
		i.putExtra("currentValue", owner.sumEdit.getText().toString());
		// Starting from the fragment, not the activity, routes the result to the fragment's
		// onActivityResult.
		owner.startActivityForResult(i, 325);
	}

}
