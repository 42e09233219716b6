/*
 * Caches one row's views; total rows leave nameView and defaultRadio unset.
 */
package unnamed;

import android.widget.RadioButton;
import android.widget.TextView;

class AccountRowHolder {
	public TextView nameView;
	public TextView balanceView;
	public TextView currencyView;
	public RadioButton defaultRadio;
}
