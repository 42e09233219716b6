/*
 * Receives item clicks from the calculator grid but takes no action on them. Keys act through the
 * click listener that CalcButtonAdapter sets on each button.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import psv.apps.expmanager.activities.calculator.CalcActivity;

public class CalcItemClickListener implements AdapterView.OnItemClickListener {
    final CalcActivity activity;

    public CalcItemClickListener(CalcActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }
}
