/*
 * Guards presses on the save spinner. With no saves, a press shows an empty-list toast and
 * consumes the event, so the spinner does not open. Otherwise it sets spinnerTouched, so
 * SaveSelectedListener applies the next selection, and it returns false to let the spinner handle
 * the press normally.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import psv.apps.expmanager.R;

class SaveSpinnerTouchListener
    implements android.view.View.OnTouchListener
{
    final ReportListFragment fragment;

    SaveSpinnerTouchListener(ReportListFragment reportlistfragment)
    {
        fragment = reportlistfragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        Spinner spinner;
        // Only ACTION_DOWN is handled, and other actions pass through.
        switch (motionevent.getAction())
        {
        default:
            return false;

        case MotionEvent.ACTION_DOWN:
            spinner = (Spinner)view;
            break;
        }
        if (spinner.getCount() == 0)
        {
            Toast.makeText(view.getContext(), R.string.emptylist, Toast.LENGTH_SHORT).show();
            return true;
        } else
        {
            fragment.spinnerTouched = true;
            return false;
        }
    }
}
