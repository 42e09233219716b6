/*
 * Writes the date chosen in the finish date picker back into the repeat dialog's finish date
 * field, reaching the fragment through the click listener that opened the picker.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import psv.apps.expmanager.core.utils.Utils;

class FinishDateSetListener
    implements android.app.DatePickerDialog.OnDateSetListener
{

    FinishDateSetListener(FinishDateClickListener finishdateclicklistener)
    {
        owner = finishdateclicklistener;
    }

    @Override
    public void onDateSet(DatePicker datepicker, int year, int month, int dayOfMonth)
    {
        owner.fragment.finishDateEdit.setText(Utils.formatDateParts(year, month, dayOfMonth));
    }

    final FinishDateClickListener owner;
}
