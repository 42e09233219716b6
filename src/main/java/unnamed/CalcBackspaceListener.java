package unnamed;

import android.view.View;

import psv.apps.expmanager.activities.calculator.CalcActivity;

/**
 * Does nothing right after an operator key or while the display reads "Infinity". Removing the
 * only digit leaves "0", e.g. "12" becomes "1", and "7" or "-7" becomes "0".
 */
public class CalcBackspaceListener implements View.OnClickListener {
    final CalcActivity activity;

    public CalcBackspaceListener(CalcActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!CalcActivity.isResetInput(activity)) {
            String s = CalcActivity.getInputText(activity).getText().toString();
            int pos = s.length();
            if (!s.equals("Infinity")) {
                pos = pos - 1;
                if (pos < 1 || s.substring(0, pos).equals("-")) {
                    CalcActivity.getInputText(activity).setText("0");
                }
                else {
                    CalcActivity.getInputText(activity).setText(s.subSequence(0, pos));
                }
            }
        }
    }
}
