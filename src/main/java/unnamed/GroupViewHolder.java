/*
 * Caches a group row's title view and checkbox for view reuse.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.TextView;

class GroupViewHolder
{
	TextView nameView;
	CheckBox checkBox;
}
