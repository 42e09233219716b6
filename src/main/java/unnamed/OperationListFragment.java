/*
 * Hosts the list of operations, with its menus and filter. The fragment is retained across
 * activity recreation and is reachable through a lazily created static instance. Once its activity
 * exists it starts loader 2. When the load finishes, it either creates the OperationAdapter or
 * re-runs the adapter's filter. The list is shown right away only if no filter is pending. The
 * single filterParams object is shared with the adapter. It is sent to the filter dialog, and the
 * dialog's result is copied back into it before the filter is applied again.
 */
package unnamed;

import android.app.Activity;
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
import psv.apps.expmanager.activities.operations.AddEditOperationActivity;
import psv.apps.expmanager.activities.reports.filter.FilterDialogActivity;
import psv.apps.expmanager.activities.scheduling.operation.ScheduledOperationActivity;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.utils.Utils;

//region class OperationListFragment - Список операций
public class OperationListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Created by getInstance on first use and reset by clearInstance.
     */
    private static OperationListFragment instance;
    /**
     * Final and passed to the adapter, so filter changes are copied into this object instead of
     * replacing it. The adapter then keeps seeing the current values.
     */
    private final ReportFilter filterParams;
    ListView listView;
    OperationAdapter adapter;
    /**
     * The adapter raises and lowers this callback's flag around each filter run.
     */
    private LoadingCallback loadingCallback;
    private MenuItem clearFilterItem;
    /**
     * Overwritten on every context item selection, and its position indexes the adapter's display
     * list.
     */
    static AdapterView.AdapterContextMenuInfo contextMenuInfo;


    public ReportFilter getFilter() {
        return filterParams;
    }

    public static OperationListFragment getInstance() {
        if (instance == null) {
            instance = new OperationListFragment();
        }
        return instance;
    }

    //region onCreate
    public OperationListFragment() {

        filterParams = new ReportFilter();
        loadingCallback = new ListShownUpdater(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment and its filter survive activity recreation, but its views do not, which is
        // why onDestroyView drops the adapter.
        setRetainInstance(true);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = getListView();
        // Moves selection past header rows.
        listView.setOnItemSelectedListener(new OperationHeaderSkipListener(this));
        listView.setOnItemClickListener(new OperationItemClickListener(this));
        // Kept hidden until the first load is handled in onOperationsLoaded.
        setListShown(false);
        getActivity().getSupportLoaderManager().initLoader(2, null, this);
        registerForContextMenu(listView);
    }
    //endregion

    //region OperationListFragment Loader
    public Loader<EntityList<Operation>> onCreateLoader(int i, Bundle bundle) {
        return new OperationsListLoader(getActivity());
    }

    public void onLoadFinished(Loader dataLoader, Object o) {
        onOperationsLoaded(dataLoader, (EntityList<Operation>) o);
    }

    /**
     * The adapter is created only while an activity is attached. Later loads call
     * notifyDataSetChanged, which in this adapter re-runs the filter.
     */
    public void onOperationsLoaded(Loader<EntityList<Operation>> dataLoader, EntityList<Operation> operations) {
        if (getActivity() != null) {
            if (adapter == null) {
                adapter = new OperationAdapter(getActivity(), filterParams, loadingCallback);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        // If a filter is still running, the list is not shown here. isResumed decides whether it
        // appears with or without animation.
        if (!loadingCallback.isLoading()) {
            if (isResumed()) {
                setListShown(true);
            } else {
                setListShownNoAnimation(true);
            }

        }
    }

    public void onLoaderReset(Loader dataLoader) {
    }
    //endregion

    //region onDestroyView - Устанавливает адаптер = null в момент уничтожения View
    public void onDestroyView() {
        // Dropping the adapter makes the next load build a new one for the new ListView.
        adapter = null;
        super.onDestroyView();
    }
    //endregion

    //region onCreateOptionsMenu
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Each item uses its string resource id as its item id, and the order values 0 to 3 fix
        // their order.
        MenuItemCompat.setShowAsAction(menu.add(0, R.string.addoperation, 0, R.string.addoperation).setIcon(R.drawable.ic_action_add), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItemCompat.setShowAsAction(menu.add(0, R.string.scheduledoperations, 1, R.string.scheduledoperations).setIcon(R.drawable.ic_action_calendar), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItemCompat.setShowAsAction(menu.add(0, R.string.filters, 2, R.string.filters).setIcon(R.drawable.ic_action_filter), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        this.clearFilterItem = menu.add(0, R.string.clearfilter, 3, R.string.clearfilter).setIcon(R.drawable.ic_action_filter_clear);
        MenuItemCompat.setShowAsAction(clearFilterItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // The menu can be created after a filter is already set, so the clear item's visibility is
        // set from the current filter here.
        setClearFilterVisible(!filterParams.isDefault());
        super.onCreateOptionsMenu(menu, inflater);
    }
    //endregion

    //region onOptionsItemSelected
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item ids are matched against the string resource ids given at menu.add.
        switch (item.getItemId()) {
            case R.string.addoperation:
                Intent addOperation = new Intent(getActivity(), AddEditOperationActivity.class);
                // Passes the result of Utils.getAl to the editor.
                addOperation.putExtra("psv.apps.expmanager.AF", Utils.getAl(getActivity()));
                startActivity(addOperation);
                getActivity().overridePendingTransition(R.anim.nav_top_enter_bottom, R.anim.nav_bottom_exit);
                break;
            case R.string.scheduledoperations:
                // Scheduled operations open only when Utils.getAl is true. Otherwise the
                // reqadsfree message is shown.
                if (Utils.getAl(getActivity())) {
                    Intent scheduledIntent = new Intent(getActivity(), ScheduledOperationActivity.class);
                    startActivity(scheduledIntent);
                    getActivity().overridePendingTransition(R.anim.nav_top_enter_bottom, R.anim.nav_bottom_exit);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.reqadsfree), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.string.filters:
                Intent filterIntent = new Intent(getActivity(), FilterDialogActivity.class);
                // The current filter goes out as a serializable extra, and the dialog sends an
                // edited copy back under the same "filter" key.
                filterIntent.putExtra("filter", filterParams);
                startActivityForResult(filterIntent, 369);
                getActivity().overridePendingTransition(R.anim.nav_top_enter_bottom, R.anim.nav_bottom_exit);
                break;

            case R.string.clearfilter:
                // Reset in place, so the adapter holding this object sees the default values.
                filterParams.reset();
                // A null constraint makes the filter return the full list; no adapter before the
                // first load.
                if (adapter != null) {
                    adapter.applyFilter(null);
                }
                setClearFilterVisible(false);
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region onCreateContextMenu
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.operation_listcontextmenu, menu);
        menu.setHeaderTitle(R.string.chooseaction);
    }
    //endregion

    //region onContextItemSelected
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info is stored first so that each action below can read the chosen row's
        // position.
        contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {

            case R.id.OperationEditMenuItem:
                Intent editOperation = new Intent(getActivity(), AddEditOperationActivity.class);
                // The editor gets the database id of the operation at the chosen position, not the
                // position.
                editOperation.putExtra("psv.apps.expmanager.id", adapter.getOperation(contextMenuInfo.position).getId());
                editOperation.putExtra("psv.apps.expmanager.AF", Utils.getAl(getActivity()));
                startActivity(editOperation);
                break;
            case R.id.OperationCopyMenuItem:
                Intent copyOperation = new Intent(getActivity(), AddEditOperationActivity.class);
                copyOperation.putExtra("psv.apps.expmanager.id", adapter.getOperation(contextMenuInfo.position).getId());
                copyOperation.putExtra("psv.apps.expmanager.AF", Utils.getAl(getActivity()));
                // The copy flag is the only thing that separates copying from editing.
                copyOperation.putExtra("psv.apps.expmanager.copy", true);
                startActivity(copyOperation);
                break;
            case R.id.OperationDeleteMenuItem:
                Utils.confirmDelete(getActivity(), adapter.getOperation(contextMenuInfo.position));
                break;

        }
        return super.onContextItemSelected(item);
    }
    //endregion

    //region onActivityResult
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 369 is the request code that the filter menu item started. The returned filter
                // is copied into the shared object, and then the clear item and the list are
                // updated.
                case 369:
                    ((ReportFilter) data.getSerializableExtra("filter")).copyTo(filterParams);
                    setClearFilterVisible(!filterParams.isDefault());
                    // There is no adapter before the first load or after the view is destroyed, so
                    // the filter is applied only when one exists.
                    if (adapter != null) {
                        adapter.applyFilter("filter");
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    public OperationAdapter getAdapter() {
        return adapter;
    }

    //region clearFilterVisible
    private void setClearFilterVisible(boolean visible) {
        // Stays null until onCreateOptionsMenu has run.
        if (this.clearFilterItem != null) {
            this.clearFilterItem.setVisible(visible);
        }
    }
    //endregion

    public static void clearInstance() {
        // The next getInstance call then creates a new fragment with a default filter.
        instance = null;
    }


}
//endregion
