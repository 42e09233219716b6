/*
 * Writes the date chosen in the picker back into the form's date field. It reaches the fragment
 * through the ShowDatePickerListener that created it and passes the picker's zero-based month
 * unchanged to Utils.formatDateParts.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import psv.apps.expmanager.core.utils.Utils;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

	private final ShowDatePickerListener showDatePickerListener;

	public DateSetListener(final ShowDatePickerListener showDatePickerListener) {
		this.showDatePickerListener = showDatePickerListener;
	}

	@Override
	public void onDateSet(final DatePicker picker, final int year,
	                      final int month, final int dayOfMonth) {
		showDatePickerListener.fragment
				.operationDateTextBox.setText(Utils
				.formatDateParts(year, month, dayOfMonth));
	}
}
