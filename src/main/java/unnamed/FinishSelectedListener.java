/*
 * Shows the input that matches the chosen finish mode of the repeat dialog and keeps the
 * occurrence count consistent with it. Position 1 shows only the count field and position 2 shows
 * only the date field. Position 0 hides both, and positions 0 and 2 park the count at -1.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class FinishSelectedListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    FinishSelectedListener(RepeatDialogFragment repeatdialogfragment)
    {
        fragment = repeatdialogfragment;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int position, long id)
    {
        switch(position)
        {
        // Position 0 uses neither field. The count is set to -1, as it is for the date mode.
        case 0:
            fragment.finishCountEdit.setVisibility(View.GONE);
            fragment.finishDateEdit.setVisibility(View.GONE);
            fragment.finishCountEdit.setText("-1");
            return;

        case 1:
            // Finish after a number of occurrences
            fragment.finishCountEdit.setVisibility(View.VISIBLE);
            fragment.finishDateEdit.setVisibility(View.GONE);
            try
            {
                // A negative or unparsable count is replaced by 1, so switching to this mode
                // always leaves a usable count. For example, the -1 left by another mode becomes
                // 1, and an empty field makes valueOf throw and also ends at 1.
                if(Integer.valueOf(fragment.finishCountEdit.getText().toString()).intValue() < 0)
                    fragment.finishCountEdit.setText("1");
            }
            catch(Exception exception)
            {
                fragment.finishCountEdit.setText("1");
            }
            return;

        case 2:
            // Finish at a date
            fragment.finishCountEdit.setVisibility(View.GONE);
            fragment.finishDateEdit.setVisibility(View.VISIBLE);
            fragment.finishCountEdit.setText("-1");
            return;

        // Any other position leaves the fields as they are.
        default:
            return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }

    final RepeatDialogFragment fragment;
}
