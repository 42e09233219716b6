/*
 * Holds a spinner row's label so a reused row needs no second findViewById.
 */
package unnamed;

import android.widget.TextView;

class SpinnerViewHolder {
    public TextView label;

    SpinnerViewHolder() {
    }
}
