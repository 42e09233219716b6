/*
 * Opens a date picker seeded with the date currently in the form's date field, parsed by
 * Utils.parseDate. DateSetListener reads this listener's fragment to write the chosen date back.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

import psv.apps.expmanager.core.utils.Utils;

class ShowDatePickerListener implements View.OnClickListener {

	final AddEditOperationFragment fragment;

	public ShowDatePickerListener(final AddEditOperationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		DatePickerDialog.OnDateSetListener dateListener = new DateSetListener(this);
		final Calendar cal = Utils.newDayCalendar();
		cal.setTime(Utils.parseDate(
				fragment.operationDateTextBox.getText().toString()
		));
		new DatePickerDialog(v.getContext(), dateListener,
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH)).show();
	}
}
