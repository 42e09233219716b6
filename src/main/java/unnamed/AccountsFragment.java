/*
 * Shows the account list in a single fragment that is retained and shared through a static
 * instance. Once the activity exists, it wires the selection and click listeners, hides the list
 * and starts loader 1. When loading finishes, it creates the adapter once and later only refreshes
 * it, then shows the list. The options menu opens the account dialog for adding. The context menu
 * edits or deletes the long-pressed row's account. The adapter is dropped together with the view,
 * so a recreated view gets a new one.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.accounts.AddEditAccountDialog;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.utils.Utils;

public class AccountsFragment extends BaseListFragment implements
		LoaderCallbacks<EntityList<Account>> {

	/**
	 * Assigned only by getInstance, which creates it lazily, and by clearInstance.
	 */
	private static AccountsFragment instance;
	/**
	 * Menu info of the last chosen context item; its position indexes the adapter rows, which
	 * include the currency total rows.
	 */
	static AdapterView.AdapterContextMenuInfo contextInfo;

	private AccountsLoader loader;

	AccountListAdapter adapter;

	ListView listView;

	public static AccountsFragment getInstance() {
		if (instance == null) {
			instance = new AccountsFragment();
		}

		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this object across configuration changes, in line with the single static instance.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView = getListView();
		listView.setOnItemSelectedListener(new HeaderSkipListener(this));
		listView.setOnItemClickListener(new AccountItemClickListener(this));

		setListShown(false);
		// A loader from an earlier activity may still be running. initLoader with id 1 either
		// reuses an existing loader in the activity's manager or calls onCreateLoader.
		if (loader != null) {
			loader.cancelLoad();
		}
		getActivity().getSupportLoaderManager().initLoader(1, null, this);

		registerForContextMenu(listView);
	}

	@Override
	public Loader<EntityList<Account>> onCreateLoader(int id, Bundle args) {
		// Kept so that a later onActivityCreated can cancel it.
		loader = new AccountsLoader(getActivity());
		return loader;

	}

	public void showLoadedAccounts(Loader<EntityList<Account>> loader,
			EntityList<Account> data) {

		// A load can finish while the fragment has no activity, and without one there is no
		// context to build the adapter.
		if (getActivity() != null) {
			if (adapter == null) {
				adapter = new AccountListAdapter(getActivity());
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		// The list animates in only when the fragment is resumed.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}

	}

	@Override
	public void onLoaderReset(Loader<EntityList<Account>> loader) {
	}

	
	@Override
	public void onLoadFinished(Loader<EntityList<Account>> loader,
			EntityList<Account> data) {
		showLoadedAccounts(loader, data);
	}

	/* Menu part */

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem addItem = menu.add(0, R.string.addaccount, 0,
				R.string.addaccount);
		// The icon is set only in landscape.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			addItem.setIcon(R.drawable.ic_action_add);
		MenuItemCompat.setShowAsAction(addItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		switch (itemid) {

		// The item's id is the string resource id that was passed to menu.add.
		case R.string.addaccount:
			Intent i = new Intent(getActivity(), AddEditAccountDialog.class);
			startActivity(i);
			getActivity().overridePendingTransition(
					R.anim.nav_top_enter_bottom, R.anim.nav_bottom_exit);

			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);

	}

	/* ContextMenu part */

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.account_listcontextmenu, menu);
		menu.setHeaderTitle(R.string.chooseaction);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		contextInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int itemid = item.getItemId();
		switch (itemid) {
		case R.id.AccountEditMenuItem:
			Intent i = new Intent(getActivity(), AddEditAccountDialog.class);
			// The edit path passes the account id under this key, while the add path starts the
			// same dialog without it.
			i.putExtra("psv.apps.expmanager.id", adapter.getAccount(contextInfo.position)
					.getId());
			startActivity(i);
			break;
		case R.id.AccountDeleteMenuItem:
			Utils.confirmDelete(getActivity(),
					adapter.getAccount(contextInfo.position));
			break;

		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onDestroyView() {
		// With the adapter cleared, showLoadedAccounts builds a new one and attaches it to the
		// next ListView.
		adapter = null;
		super.onDestroyView();
	}

	public static void clearInstance() {
		// The next getInstance call then creates a new fragment.
		instance = null;
	}

}
