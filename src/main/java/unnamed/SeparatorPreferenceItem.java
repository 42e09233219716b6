package unnamed;

import android.content.Context;

/**
 * A PreferenceItem whose final constructor argument is always -1.
 */
public class SeparatorPreferenceItem extends PreferenceItem {
    public SeparatorPreferenceItem(Context context, int type, int layoutresourceid, int layoutresourceTD) {
        super(context, type, layoutresourceid, layoutresourceTD, -1);
    }
}
