/*
 * Passes the key stored as the tapped view's tag to CalcActivity.applyOperation. The tag must be a
 * CalcButton, or the cast throws ClassCastException.
 */
package unnamed;

import android.view.View;

import psv.apps.expmanager.activities.calculator.CalcActivity;

public class CalcButtonClickListener implements View.OnClickListener {
    final CalcActivity activity;

    public CalcButtonClickListener(CalcActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CalcButton button = (CalcButton) v.getTag();
        CalcActivity.applyOperation(activity, button);
    }
}
