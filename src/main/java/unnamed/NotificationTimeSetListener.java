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
    public void onTimeSet(TimePicker timepicker, int i, int j)
    {
        // Both parts are padded to two digits: hour 9 and minute 5 become "09:05", the form that
        // NotificationTimeClickListener splits on ":".
        String hour = String.valueOf(i);
        String s = String.valueOf(j);
        if(j < 10)
            s = (new StringBuilder("0")).append(s).toString();
        if(i < 10)
            hour = (new StringBuilder("0")).append(hour).toString();
        owner.fragment.notificationTimeEdit.setText((new StringBuilder(String.valueOf(hour))).append(":").append(s).toString());
    }

    final NotificationTimeClickListener owner;
}
