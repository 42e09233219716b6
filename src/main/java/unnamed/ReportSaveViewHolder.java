/*
 * Caches the name text and default radio button of one report save row for reuse.
 */
package unnamed;

import android.widget.RadioButton;
import android.widget.TextView;

class ReportSaveViewHolder
{

    public RadioButton defaultRadio;
    public TextView nameView;

}
