package unnamed;

import android.view.View;

import psv.apps.expmanager.activities.calculator.CalcActivity;

/**
 * Does nothing in the error state or while the display reads "Infinity". Removing the only
 * character leaves "0", e.g. "12" becomes "1" and "7" becomes "0".
 */
public class CalcBackspaceListener implements View.OnClickListener {
    final CalcActivity activity;

    public CalcBackspaceListener(CalcActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!CalcActivity.isError(activity)) {
            String s = CalcActivity.getDisplay(activity).getText().toString();
            int pos = s.length();
            if (!s.equals("Infinity")) {
                pos = pos - 1;
                if (pos < 1) {
                    CalcActivity.getDisplay(activity).setText("0");
                }
                else {
                    CalcActivity.getDisplay(activity).setText(s.subSequence(0, pos));
                }
            }
        }
    }
}
