/*
 * Holds the icon and title views of one main menu row.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class MainMenuViewHolder {
    ImageView icon;
    TextView title;
}
