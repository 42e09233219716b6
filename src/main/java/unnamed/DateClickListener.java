/*
 * Opens a date picker for whichever date box was clicked, starting at the date already shown in
 * that box. One instance serves both boxes. The clicked view is passed to FilterDateSetListener so
 * the picked date goes back to the same box.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

import psv.apps.expmanager.core.utils.Utils;

class DateClickListener implements View.OnClickListener {
    final FilterFragment fragment;

    DateClickListener(FilterFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(final View view) {
        FilterDateSetListener dateSetListener = new FilterDateSetListener(this,view);
            Calendar calendar = Utils.newDayCalendar();
            if (view.getId() == fragment.startDateBox.getId())
                calendar.setTime(Utils.parseDate(fragment.startDateBox.getText().toString()));
            else
                calendar.setTime(Utils.parseDate(fragment.finishDateBox.getText().toString()));

            // Calendar.MONTH is zero-based, which is the form DatePickerDialog takes, so the parts
            // pass through unchanged.
            DatePickerDialog dateDialog = new DatePickerDialog(view.getContext(), dateSetListener,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            dateDialog.show();
    }

}
