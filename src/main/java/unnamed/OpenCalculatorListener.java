/*
 * Starts CalcActivity for request code 325, seeding it with the current text of the sum field. The
 * fragment's onActivityResult writes the "calcResult" double back into the sum field, whose
 * watcher then recomputes the total.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import psv.apps.expmanager.activities.calculator.CalcActivity;

class OpenCalculatorListener implements View.OnClickListener {

	final AddEditOperationFragment fragment;

	public OpenCalculatorListener(AddEditOperationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		final Intent calcIntent = new Intent(fragment.getActivity(),
				CalcActivity.class);
		calcIntent.putExtra("psv.apps.expmanager.isOperation", true);
		calcIntent.putExtra("currentValue",
				fragment.operationSumTextBox.getText().toString());
		fragment.startActivityForResult(calcIntent, 325);
	}
}
