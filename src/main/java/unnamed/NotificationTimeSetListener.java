/*
 * Writes the picked notification time back as zero-padded hours and minutes joined by a colon.
 * This is the form NotificationTimeClickListener splits again when the picker is reopened.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class NotificationTimeSetListener
    implements android.app.TimePickerDialog.OnTimeSetListener
{

    NotificationTimeSetListener(NotificationTimeClickListener notificationtimeclicklistener)
    {
        owner = notificationtimeclicklistener;
    }

    @Override
    public void onTimeSet(TimePicker timepicker, int hourOfDay, int minute)
    {
        String hour = String.valueOf(hourOfDay);
        String minutes = String.valueOf(minute);
        // Single digits get a leading zero: hour 7 and minute 5 become "07:05", while 14 and 30
        // stay "14:30".
        if(minute < 10)
            minutes = (new StringBuilder("0")).append(minutes).toString();
        if(hourOfDay < 10)
            hour = (new StringBuilder("0")).append(hour).toString();
        owner.fragment.notificationTimeEdit.setText((new StringBuilder(String.valueOf(hour))).append(":").append(minutes).toString());
    }

    final NotificationTimeClickListener owner;
}
