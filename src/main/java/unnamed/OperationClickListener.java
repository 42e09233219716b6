/*
 * Reacts to a tap on a scheduled operation row by fetching the operation at that position. It then
 * asks the fragment to show its edit warning before any editing starts.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class OperationClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    OperationClickListener(ScheduledOperationListFragment scheduledoperationlistfragment)
    {
        fragment = scheduledoperationlistfragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        fragment.confirmEditOperation(fragment.adapter.getOperation(i));
    }

    final ScheduledOperationListFragment fragment;
}
