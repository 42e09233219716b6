/*
 * Shows the budget list in a list fragment that is fed by a loader, with menus that open the
 * budget editing and scheduling screens. One shared instance lives in a static field: getInstance
 * creates it, clearInstance drops it, and it is retained across activity recreation.
 * onActivityCreated wires the listeners, hides the list and starts loader 3, whose results arrive
 * through onLoadFinished into showBudgets. The item listeners and the context menu read the
 * package-visible listView and adapter fields.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.budgets.AddEditBudgetActivity;
import psv.apps.expmanager.activities.scheduling.budget.ScheduledBudgetActivity;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.utils.Utils;

public class BudgetListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<EntityList<Budget>> {

    /**
     * Menu info of the last chosen context item. Only its position is used, to pick the
     * long-pressed budget.
     */
    private AdapterView.AdapterContextMenuInfo menuInfo;


    /**
     * Package-visible so that BudgetItemSelectedListener can move the selection.
     */
    ListView listView;
    /**
     * Package-visible for the item listeners. It is null until the first showBudgets, and again
     * after onDestroyView.
     */
    BudgetListAdapter adapter;
    /**
     * Loader last built by onCreateLoader. Because the fragment is retained, this field survives
     * view rebuilds.
     */
    private BudgetsLoader loader;


    /**
     * Created lazily by getInstance and reset to null by clearInstance.
     */
    private static BudgetListFragment instance;

    public static BudgetListFragment getInstance() {
        if (instance == null) {
            instance = new BudgetListFragment();
        }
        return instance;
    }

    public BudgetListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment object, together with its loader field, is kept when the activity is
        // recreated, while its view is destroyed and rebuilt.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = getListView();
        listView.setOnItemSelectedListener(new BudgetItemSelectedListener(this));

        listView.setOnItemClickListener(new BudgetItemClickListener(this));

        // The list stays hidden until showBudgets runs after a load.
        setListShown(false);

        // On a view rebuilt for a retained fragment, the loader kept from before has
        // ensureReceiver called on it before the loader is reattached.
        if (loader != null) {
            loader.ensureReceiver();
        }

        // initLoader with id 3 reuses an existing loader with that id, delivering any data it
        // already has to onLoadFinished. Otherwise it creates a loader through onCreateLoader.
        getActivity().getSupportLoaderManager().initLoader(3, null, this);
        registerForContextMenu(listView);
    }

    @Override
    public Loader<EntityList<Budget>> onCreateLoader(int id, Bundle args) {
        loader = new BudgetsLoader(getActivity());
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<EntityList<Budget>> loader, EntityList<Budget> data) {
        showBudgets(loader, data);
    }

    /**
     * With an activity attached, the first call creates the adapter and sets it on the list, and
     * later calls only notify it. Either way the list is then shown.
     */
    public void showBudgets(Loader<EntityList<Budget>> loader, EntityList<Budget> data) {
        if (getActivity() != null) {
            if (adapter == null) {
                adapter = new BudgetListAdapter(getActivity());
                listView.setAdapter(adapter);
            }
            else {
                adapter.notifyDataSetChanged();
            }
        }

        // The list is shown with an animation only while the fragment is resumed; otherwise it
        // appears at once.
        if (isResumed()) {
            setListShown(true);
        }
        else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<EntityList<Budget>> loader) {

    }

    @Override
    public void onDestroyView() {

        // Dropping the adapter with the view makes the next showBudgets build a new adapter and
        // attach it to the new ListView. Otherwise it would only notify an adapter attached to the
        // old one.
        adapter = null;
        super.onDestroyView();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.budget_listcontextmenu, menu);
        menu.setHeaderTitle(R.string.chooseaction);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Saved so that menuInfo.position names the row that was long-pressed.
        menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Intent intent;
        intent = new Intent(getActivity(), AddEditBudgetActivity.class);
        // The intent and its extra are built before the switch and shared by the edit, filter and
        // copy branches.
        intent.putExtra("psv.apps.expmanager.AF", Utils.getAl(getActivity()));

        switch (item.getItemId()) {
            case R.id.BudgetEditMenuItem:

                intent.putExtra("psv.apps.expmanager.id", adapter.getBudget(menuInfo.position).getId());
                startActivity(intent);
                break;

            case R.id.BudgetFilterMenuItem:

                // Same as edit, with showFilter added so the filter is shown.
                intent.putExtra("psv.apps.expmanager.id", adapter.getBudget(menuInfo.position).getId());
                intent.putExtra("showFilter", true);
                startActivity(intent);
                break;

            case R.id.BudgetCopyMenuItem:

                // Same as edit, with the copy flag added.
                intent.putExtra("psv.apps.expmanager.id", adapter.getBudget(menuInfo.position).getId());
                intent.putExtra("psv.apps.expmanager.copy", true);
                startActivity(intent);
                break;

            case R.id.BudgetDeleteMenuItem:

                // Delete shows a confirmation instead of opening the edit screen.
                Utils.confirmDelete(getActivity(), adapter.getBudget(menuInfo.position));
                break;
        }
        return super.onContextItemSelected(item);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item ids are the string resource ids, which onOptionsItemSelected matches on.
        MenuItemCompat.setShowAsAction(menu.add(0, R.string.addbudget, 0, R.string.addbudget)
                        .setIcon(R.drawable.ic_action_add),
                MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Order 1 places this item after the add item, which has order 0.
        MenuItemCompat.setShowAsAction(menu.add(0, R.string.scheduledbudgets, 1, R.string.scheduledbudgets)
                        .setIcon(R.drawable.ic_action_calendar),
                MenuItem.SHOW_AS_ACTION_IF_ROOM);

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent budgetManager;
        switch (item.getItemId()) {
            case R.string.addbudget:

                budgetManager = new Intent(getActivity(), AddEditBudgetActivity.class);
                budgetManager.putExtra("psv.apps.expmanager.AF", Utils.getAl(getActivity()));
                getActivity().startActivity(budgetManager);
                getActivity().overridePendingTransition(R.anim.nav_top_enter_bottom, R.anim.nav_bottom_exit);
                break;

            case R.string.scheduledbudgets:

                // The scheduled budgets screen opens only when Utils.getAl returns true. Otherwise
                // a short toast shows the reqadsfree string.
                if (Utils.getAl(getActivity())) {
                    budgetManager = new Intent(getActivity(), ScheduledBudgetActivity.class);
                    getActivity().startActivity(budgetManager);
                    getActivity().overridePendingTransition(R.anim.nav_top_enter_bottom, R.anim.nav_bottom_exit);
                }
                else {
                    Toast.makeText(getActivity(), getString(R.string.reqadsfree), Toast.LENGTH_SHORT).show();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The next getInstance call then builds a fresh fragment.
     */
    public static void clearInstance() {
        instance = null;
    }
}
