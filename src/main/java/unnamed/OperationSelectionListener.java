package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Each time selection lands on a row whose operation id is negative, it moves forward one row.
 */
class OperationSelectionListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    OperationSelectionListener(ScheduledOperationListFragment scheduledoperationlistfragment)
    {
        fragment = scheduledoperationlistfragment;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // Rows with a negative id are not operations; move on to the next row
        if(fragment.adapter.getOperation(i).getId() < 0)
            fragment.listView.setSelection(i + 1);
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }

    final ScheduledOperationListFragment fragment;
}
