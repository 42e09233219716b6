/*
 * Caches the views of one category child row, kept as that row's tag.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

class CategoryChildViewHolder {
    public TextView title;
    public RadioButton defaultRadio;
    public View typeIndicator;
}
