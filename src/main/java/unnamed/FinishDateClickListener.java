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
        DatePickerDialog.OnDateSetListener ondatesetlistener = new FinishDateSetListener(this);
        Calendar calendar = Calendar.getInstance();
        // Opens the picker on the date now shown. Fields 1, 2 and 5 are YEAR, the zero-based MONTH
        // and DAY_OF_MONTH.
        calendar.setTime(Utils.parseDate(fragment.finishDateEdit.getText().toString()));
        (new DatePickerDialog(view.getContext(), ondatesetlistener, calendar.get(1), calendar.get(2), calendar.get(5))).show();
    }

    final RepeatDialogFragment fragment;
}
