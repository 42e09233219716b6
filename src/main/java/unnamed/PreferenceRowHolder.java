/*
 * Holds a row's child views in the view tag so getView avoids repeated findViewById calls on
 * recycled rows; separator rows fill only title.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class PreferenceRowHolder {

	public ImageView icon;
	public TextView title;
	public TextView summary;
	public CheckBox checkBox;
}
