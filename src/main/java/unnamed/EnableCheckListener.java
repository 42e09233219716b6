/*
 * Ties the repeat on/off check box to the repeat dialog: checking it enables the schedule inputs
 * and spinners, and unchecking disables them.
 */
package unnamed;

import android.widget.CompoundButton;

class EnableCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    EnableCheckListener(RepeatDialogFragment repeatdialogfragment)
    {
        fragment = repeatdialogfragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        fragment.setFieldsEnabled(flag);
    }

    final RepeatDialogFragment fragment;
}
