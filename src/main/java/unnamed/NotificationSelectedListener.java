/*
 * Shows the notification time field for every notification choice except spinner position 0, which
 * hides it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class NotificationSelectedListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    NotificationSelectedListener(RepeatDialogFragment repeatdialogfragment)
    {
        fragment = repeatdialogfragment;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int position, long id)
    {
        // The default branch is listed first but still catches every position other than 0. Hiding
        // the field keeps its text, so the time is still saved.
        switch(position)
        {
        default:
            fragment.notificationTimeEdit.setVisibility(View.VISIBLE);
            return;

        case 0:
            fragment.notificationTimeEdit.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }

    final RepeatDialogFragment fragment;
}
