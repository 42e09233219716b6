package unnamed;

import android.content.Context;

/**
 * A PreferenceItem whose final constructor argument is always -1.
 */
public class SeparatorPreferenceItem extends PreferenceItem {
    public SeparatorPreferenceItem(Context context, int id, int icon, int title) {
        super(context, id, icon, title, -1);
    }
}
