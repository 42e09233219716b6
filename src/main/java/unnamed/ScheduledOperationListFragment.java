/*
 * Lists scheduled operations and lets the user edit or delete them. Loader 0 feeds showOperations,
 * which builds the adapter once and afterwards only refreshes it, then reveals the list. Editing,
 * whether by tapping a row or through the context menu, first shows a warning from
 * confirmEditOperation. Only that warning's OK button goes on to OperationDialogClickListener.
 * Delete is passed to a confirmation helper.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.utils.Utils;

public class ScheduledOperationListFragment extends BaseListFragment
    implements LoaderManager.LoaderCallbacks
{
	public ScheduledOperationListFragment()
    {
    }

    @Override
    public void onLoadFinished(Loader dataloader, Object obj)
    {
        showOperations(dataloader, (EntityList)obj);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // A retained instance keeps its fields across configuration changes, but the adapter is
        // still cleared when the view is destroyed.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        listView = getListView();
        // The selection listener steps past rows whose operation id is negative, and the click
        // listener starts the edit warning.
        listView.setOnItemSelectedListener(new OperationSelectionListener(this));
        listView.setOnItemClickListener(new OperationClickListener(this));
        // The progress state stays visible until showOperations reveals the list.
        setListShown(false);
        // initLoader reuses an existing loader with id 0 and delivers its result again, so a
        // rebuilt view is filled without a new load.
        getActivity().getSupportLoaderManager().initLoader(0, null, this);
        registerForContextMenu(listView);
    }

    @Override
    public Loader<EntityList<Operation>> onCreateLoader(int i, Bundle bundle)
    {
        loader = new ScheduledOperationsLoader(getActivity());
        return loader;
    }

    public void showOperations(Loader<EntityList<Operation>> dataloader, EntityList<Operation> entitylist)
    {
        // The loaded list is not used here. The adapter is only created on the first result, and
        // later results just call notifyDataSetChanged.
        if(adapter == null)
        {
            adapter = new ScheduledOperationAdapter(getActivity());
            listView.setAdapter(adapter);
        } else
        {
            adapter.notifyDataSetChanged();
        }
        // The list appears with animation only once the fragment is resumed; before that it
        // appears without animation.
        if(isResumed())
        {
            setListShown(true);
            return;
        } else
        {
            setListShownNoAnimation(true);
            return;
        }
    }

    @Override
    public void onLoaderReset(Loader dataloader)
    {
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        getActivity().getMenuInflater().inflate(R.menu.operation_listcontextmenu, contextmenu);
        contextmenu.setHeaderTitle(R.string.chooseaction);
        // Copy is not offered for scheduled operations.
        contextmenu.findItem(R.id.OperationCopyMenuItem).setVisible(false);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuitem)
    {
        // Kept in a static field, so the value is shared by every instance of this fragment.
        contextMenuInfo = (AdapterView.AdapterContextMenuInfo)menuitem.getMenuInfo();
        switch(menuitem.getItemId())
        {
        default:
            break;

        case R.id.OperationEditMenuItem:
            // Edit from the menu follows the same warning path as a tap on the row.
            confirmEditOperation((Operation)listView.getItemAtPosition(contextMenuInfo.position));
            break;

        case R.id.OperationDeleteMenuItem:
            // The row is read through the list view, so the menu position must index the adapter's
            // current items.
            Utils.confirmDelete(getActivity(), (Operation)listView.getItemAtPosition(contextMenuInfo.position));
            break;
        }
        // The superclass is called for every item, and its result is returned even after Edit or
        // Delete was handled.
        return super.onContextItemSelected(menuitem);
    }

    /**
     * Warns before editing a scheduled operation. OK hands the operation to
     * OperationDialogClickListener; Cancel only closes the dialog. Back cannot close it.
     */
    final void confirmEditOperation(Operation operation)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.editschedulwarn).setCancelable(false).setPositiveButton(android.R.string.ok, new OperationDialogClickListener(this, operation)).setNegativeButton(R.string.cancel, new EditCancelListener(this));
        builder.setTitle(R.string.warning);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.create().show();
    }

    @Override
    public void onDestroyView()
    {
        // Clearing the adapter makes the next showOperations, after the view is rebuilt, create a
        // new adapter and attach it to the new list view.
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Written on each context item selection and read right after to find the row.
     */
    static AdapterView.AdapterContextMenuInfo contextMenuInfo;
    ScheduledOperationAdapter adapter;
    ListView listView;
    private ScheduledOperationsLoader loader;

}
