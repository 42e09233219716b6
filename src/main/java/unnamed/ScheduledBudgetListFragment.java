/*
 * Lists scheduled budgets and lets the user edit or delete them. onActivityCreated wires the list
 * listeners and starts loader 0. When loading finishes, showBudgets creates the adapter on first
 * use or refreshes it afterwards, then reveals the list. A tap or the Edit context item opens the
 * budget editor in scheduled mode, and Delete goes through a confirmation helper. onDestroyView
 * drops the adapter so the next view gets a new one.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.budgets.AddEditBudgetActivity;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.utils.Utils;

public class ScheduledBudgetListFragment extends BaseListFragment
    implements LoaderManager.LoaderCallbacks
{

    public ScheduledBudgetListFragment()
    {
    }

    @Override
    public void onLoadFinished(Loader dataloader, Object obj)
    {
        showBudgets(dataloader, (EntityList)obj);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        listView = getListView();
        // The selection listener steps past rows whose budget id is negative, and the click
        // listener opens the editor.
        listView.setOnItemSelectedListener(new BudgetSelectionListener(this));
        listView.setOnItemClickListener(new BudgetClickListener(this));
        // The progress state stays visible until showBudgets reveals the list.
        setListShown(false);
        // initLoader reuses an existing loader with id 0 in the activity's manager and delivers
        // its result again, so a rebuilt view is refilled without a new load.
        getActivity().getSupportLoaderManager().initLoader(0, null, this);
        registerForContextMenu(listView);
    }

    @Override
    public Loader<EntityList<Budget>> onCreateLoader(int i, Bundle bundle)
    {
        loader = new ScheduledBudgetsLoader(getActivity());
        return loader;
    }

    public void showBudgets(Loader<EntityList<Budget>> dataloader, EntityList<Budget> entitylist)
    {
        // The loaded list is not used here. The adapter loads the scheduled budgets itself when
        // first created, and later results only call notifyDataSetChanged.
        if(adapter == null)
        {
            adapter = new ScheduledBudgetListAdapter(getActivity());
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
        getActivity().getMenuInflater().inflate(R.menu.budget_listcontextmenu, contextmenu);
        contextmenu.setHeaderTitle(R.string.chooseaction);
        // Copy and Show filter are not offered for scheduled budgets.
        contextmenu.findItem(R.id.BudgetCopyMenuItem).setVisible(false);
        contextmenu.findItem(R.id.BudgetFilterMenuItem).setVisible(false);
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

        case R.id.BudgetEditMenuItem:
            // The row is read through the list view, so the menu position must index the adapter's
            // current items.
            editBudget((Budget)listView.getItemAtPosition(contextMenuInfo.position));
            break;

        case R.id.BudgetDeleteMenuItem:
            Utils.confirmDelete(getActivity(), (Budget)listView.getItemAtPosition(contextMenuInfo.position));
            break;
        }
        // The superclass is called for every item, and its result is returned even after Edit or
        // Delete was handled.
        return super.onContextItemSelected(menuitem);
    }

    final void editBudget(Budget budget)
    {
        Intent intent = new Intent(getActivity(), AddEditBudgetActivity.class);
        intent.putExtra("psv.apps.expmanager.id", budget.getId());
        // These keys are the ones RepeatDialogFragment reads: id and AF from its arguments, and
        // scheduled from the activity intent.
        intent.putExtra("psv.apps.expmanager.AF", Utils.getAl(getActivity()));
        // With scheduled set and a matching id, RepeatDialogFragment loads the budget's stored
        // schedule and hides its enable box.
        intent.putExtra("psv.apps.expmanager.scheduled", true);
        startActivity(intent);
    }

    @Override
    public void onDestroyView()
    {
        // Clearing the adapter makes the next showBudgets, after the view is rebuilt, create a new
        // adapter and attach it to the new list view.
        adapter = null;
        super.onDestroyView();
    }

    static AdapterView.AdapterContextMenuInfo contextMenuInfo;
    ScheduledBudgetListAdapter adapter;
    ListView listView;
    private ScheduledBudgetsLoader loader;

}
