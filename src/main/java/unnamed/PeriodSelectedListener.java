/*
 * Reacts to the repeat period spinner of the repeat dialog. Position 0 hides the interval and
 * finish controls and fixes the schedule to one occurrence. Every other position shows those
 * controls and makes sure the interval field holds a non-negative number.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PeriodSelectedListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    /**
     * The finish label and layout are passed in because the fragment holds them only as locals in
     * onCreateView.
     */
    PeriodSelectedListener(RepeatDialogFragment repeatdialogfragment, TextView textview, LinearLayout linearlayout)
    {
        fragment = repeatdialogfragment;
        finishLabel = textview;
        finishLayout = linearlayout;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int position, long id)
    {
        switch(position)
        {
        // Any position other than 0 ends up here. A negative or unparsable interval becomes 1: the
        // -1 left by position 0 becomes 1, an empty field throws and also becomes 1, and 0 is
        // kept.
        default:
            try
            {
                if(Integer.parseInt(fragment.periodEdit.getText().toString()) < 0)
                    fragment.periodEdit.setText("1");
            }
            catch(Exception exception1)
            {
                fragment.periodEdit.setText("1");
            }
            fragment.periodEdit.setVisibility(View.VISIBLE);
            finishLabel.setVisibility(View.VISIBLE);
            finishLayout.setVisibility(View.VISIBLE);
            fragment.periodEdit.requestFocus();
            return;

        case 0:
            // No repetition: hide period and finish fields and fix them to a single occurrence
            fragment.periodEdit.setVisibility(View.GONE);
            finishLabel.setVisibility(View.GONE);
            finishLayout.setVisibility(View.GONE);
            fragment.periodEdit.setText("-1");
            // Finish position 1 is the count mode in FinishSelectedListener. Together with a count
            // of 1, the schedule ends after a single occurrence.
            fragment.finishSpinner.setSelection(1, true);
            fragment.finishCountEdit.setText("1");
            return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }

    final RepeatDialogFragment fragment;
    final TextView finishLabel;
    final LinearLayout finishLayout;
}
