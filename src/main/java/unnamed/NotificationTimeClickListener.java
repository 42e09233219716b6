/*
 * Opens a 24-hour time picker at the time the notification field now shows.
 * NotificationTimeSetListener writes the chosen time back into that field.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.view.View;

class NotificationTimeClickListener
    implements android.view.View.OnClickListener
{

    NotificationTimeClickListener(RepeatDialogFragment repeatdialogfragment)
    {
        fragment = repeatdialogfragment;
    }

    /**
     * For example, "08:30" gives hour 8 and minute 30. Text without a colon or with non-numeric
     * parts makes the parsing throw. The final true selects 24-hour mode.
     */
    @Override
    public void onClick(View view)
    {
        // Time is kept as "HH:mm"
        String[] parts = fragment.notificationTimeEdit.getText().toString().split(":");
        (new TimePickerDialog(view.getContext(), new NotificationTimeSetListener(this), Integer.valueOf(parts[0]).intValue(), Integer.valueOf(parts[1]).intValue(), true)).show();
    }

    final RepeatDialogFragment fragment;
}
