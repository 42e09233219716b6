/*
 * Caches a report row's child views so recycled rows can skip repeated lookups.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

class ReportRowHolder {
    TextView dimensionField;
    TextView sumField;
    TextView quantityField;
    View unsignedView;
    View unsignedPlanView;
    View signedView;
    View signedPlanView;
}
