/*
 * Keeps a row's text view so reused views skip findViewById.
 */
package unnamed;

import android.widget.TextView;

public class ViewHolder {
	public TextView text;
}
