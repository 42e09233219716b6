package unnamed;

import android.content.Context;

/**
 * A BaseRowAdapter whose final constructor argument is always -1.
 */
public class SimpleRowAdapter extends BaseRowAdapter {
    public SimpleRowAdapter(Context context, int type, int layoutresourceid, int layoutresourceTD) {
        super(context, type, layoutresourceid, layoutresourceTD, -1);
    }
}
