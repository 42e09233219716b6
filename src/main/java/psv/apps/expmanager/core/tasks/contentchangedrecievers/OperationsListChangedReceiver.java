/*
 * Forwards the operations-list-changed broadcast, which Utils.sendOperationsListChanged sends, to
 * a loader by calling its onContentChanged. The receiver registers itself on the loader's context
 * in the constructor.
 */
package psv.apps.expmanager.core.tasks.contentchangedrecievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.BaseLoader;

public class OperationsListChangedReceiver extends BroadcastReceiver {

    private final BaseLoader<?> loader;

    public OperationsListChangedReceiver(BaseLoader<?> loader) {
        super();
        this.loader = loader;
        IntentFilter intentFilter = new IntentFilter("psv.app.expmanager.OPERATIONSLIST_CHANGED");
        loader.getContext().registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        loader.onContentChanged();
    }
}
