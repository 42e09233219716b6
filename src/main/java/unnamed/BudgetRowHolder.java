/*
 * Caches a budget row's views so recycling skips lookups; headers fill only nameView.
 */
package unnamed;

import android.widget.ProgressBar;
import android.widget.TextView;

class BudgetRowHolder {
	public TextView nameView;	
	public TextView clearSumView;
	public TextView allSumView;
	public TextView allSumCurrView;
	
	public ProgressBar progressBar;
}
