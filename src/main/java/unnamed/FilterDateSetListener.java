/*
 * Receives the picked date and writes it twice: as display text in the clicked box and as an ISO
 * string in the Dates list. The start box uses index 0; any other view uses the finish box and
 * index 1.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import psv.apps.expmanager.core.utils.Utils;

class FilterDateSetListener implements DatePickerDialog.OnDateSetListener{
final DateClickListener parent;
 final View view;
    FilterDateSetListener(DateClickListener parent,View view){
        this.parent=parent;
        this.view=view;
    }
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

        if (view.getId() == parent.fragment.startDateBox.getId()) {
            // The month arrives zero-based from the picker and is handed unchanged to both Utils
            // formatters.
            parent.fragment.startDateBox.setText(Utils.formatDateParts(year, month, day));
            parent.fragment.filter.getFilterValues("Dates").set(0,
                    Utils.formatIsoDateParts(year, month, day));
        } else {
            parent.fragment.finishDateBox.setText(Utils.formatDateParts(year, month, day));
            parent.fragment.filter.getFilterValues("Dates").set(1,
                    Utils.formatIsoDateParts(year, month, day));
        }

    }
}
