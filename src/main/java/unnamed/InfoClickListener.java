/*
 * Shows a modal warning with the limit info text when the repeat dialog's info button is tapped.
 * Because setCancelable(false) is used, only the OK button closes it, not Back.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import psv.apps.expmanager.R;

class InfoClickListener
    implements android.view.View.OnClickListener
{

    InfoClickListener(RepeatDialogFragment repeatdialogfragment)
    {
        fragment = repeatdialogfragment;
    }

    @Override
    public void onClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setMessage(R.string.limitinfo).setCancelable(false).setPositiveButton(android.R.string.ok, new InfoOkListener(this));
        builder.setTitle(R.string.warning);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.create().show();
    }

    final RepeatDialogFragment fragment;
}
