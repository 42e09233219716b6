/*
 * Opens a date picker when the finish date field is tapped. The picker starts at the date the
 * field now shows, and FinishDateSetListener writes the chosen date back into the field.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

import psv.apps.expmanager.core.utils.Utils;

class FinishDateClickListener
    implements android.view.View.OnClickListener
{

    FinishDateClickListener(RepeatDialogFragment repeatdialogfragment)
    {
        fragment = repeatdialogfragment;
    }

    @Override
    public void onClick(View view)
    {
        // Calendar.getInstance starts at the current moment, but setTime then replaces that with
        // the date parsed from the field.
        Calendar calendar = Calendar.getInstance();
        // Opens the picker on the date now shown. MONTH is zero-based.
        calendar.setTime(Utils.parseDate(fragment.finishDateEdit.getText().toString()));
        (new DatePickerDialog(view.getContext(), new FinishDateSetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))).show();
    }

    final RepeatDialogFragment fragment;
}
