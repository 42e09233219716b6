/*
 * Caches a field row's label and checkbox so reused rows skip lookups.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.TextView;

class FieldViewHolder
{
	TextView nameView;
	CheckBox checkBox;
}
