/*
 * Refreshes a list adapter when a matching update broadcast arrives; each constructor registers
 * the receiver on the adapter's own context, so it is active from construction. Each instance
 * serves one adapter: the other field stays null, and onReceive checks both.
 */
package psv.apps.expmanager.core.tasks.contentchangedrecievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.BaseExpandableListAdapter;

import unnamed.CategoryExpandableListAdapter;
import unnamed.DataEntity;
import unnamed.EntityArrayAdapter;
import unnamed.TransientRecord;

public class AdapterMustUpdateReceiver<T extends DataEntity> extends BroadcastReceiver {

    private final EntityArrayAdapter<T> source;
    private final BaseExpandableListAdapter listAdapter;

    public AdapterMustUpdateReceiver(EntityArrayAdapter<T> source) {
        super();
        this.source = source;
        listAdapter = null;
        // The action matches the one Utils.notifyUpdated builds for the adapter's entity class.
        IntentFilter intentFilter = new IntentFilter(source.getEntityClass().getName() + ".UPDATED");
        source.getContext().registerReceiver(this, intentFilter);
    }

    public AdapterMustUpdateReceiver(CategoryExpandableListAdapter adapter) {
        super();
        source = null;
        this.listAdapter = adapter;
        // Expandable category lists listen for TransientRecord updates instead.
        IntentFilter intentFilter = new IntentFilter(TransientRecord.class.getName() + ".UPDATED");
        ((CategoryExpandableListAdapter) listAdapter).getContext().registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if(source != null){
            // The reload runs before notifyDataSetChanged so the views redraw from fresh data.
            if (intent.getBooleanExtra("withReload", false))
                source.reload();
            source.notifyDataSetChanged();
        }
        if(listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }
}
