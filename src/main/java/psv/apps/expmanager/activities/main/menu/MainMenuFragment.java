/*
 * Shows the main menu as a single-choice list and reports the index of the chosen MainMenuItems
 * entry to the host activity through IndexCallback. The host is bound in onAttach and replaced by
 * a no-op callback in onDetach, so a report made while detached goes nowhere. The checked row is
 * kept in activatedPosition, saved under "activated_position" and restored in onViewCreated. Only
 * a fresh start, with no saved row, checks row 0 and reports its index at once.
 */
package psv.apps.expmanager.activities.main.menu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.IndexCallback;
import unnamed.MainMenuAdapter;
import unnamed.MainMenuItems;
import unnamed.NoOpIndexCallback;

public class MainMenuFragment extends ListFragment {
	/**
	 * A shared no-op fallback used before attach and after detach, so callbacks is never null.
	 */
	private static IndexCallback defaultCallbacks = new NoOpIndexCallback();

	private MainMenuAdapter adapter;
	/**
	 * Stays INVALID_POSITION until a row is activated, and while it does, onSaveInstanceState
	 * writes no key.
	 */
	private int activatedPosition = ListView.INVALID_POSITION;

	private IndexCallback callbacks = defaultCallbacks;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (activatedPosition != ListView.INVALID_POSITION) {
			outState.putInt("activated_position", activatedPosition);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mainmenulist, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		adapter = new MainMenuAdapter(getActivity());

		setListAdapter(adapter);

		ListView lv = getListView();

		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setPadding(0, 0, Utils.spToPx(1), 0);

		// A restored row is only re-checked and not reported again.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("activated_position")) {
			activateItem(savedInstanceState.getInt("activated_position"));
		} else {
			activateItem(0);
			// List positions serve directly as indices into MainMenuItems.items, here and in the
			// click handlers.
			callbacks.onIndex(MainMenuItems.items.get(0).getIndex());
		}
	}

	/**
	 * Checks the row at position. Passing INVALID_POSITION instead unchecks the row stored in
	 * activatedPosition. In both cases the new value is then stored.
	 */
	private void activateItem(int position) {
		if (position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(activatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		activatedPosition = position;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Fails at attach time when the host does not implement IndexCallback.
		if (!(activity instanceof IndexCallback)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		callbacks = (IndexCallback) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		callbacks = defaultCallbacks;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		super.onListItemClick(listView, view, position, id);
		callbacks.onIndex(MainMenuItems.items.get(position).getIndex());
	}

	/**
	 * Checks a row from code and reports it like a click, but leaves activatedPosition unchanged,
	 * so this row is not what onSaveInstanceState saves.
	 */
	public void selectItem(int position){
		getListView().setItemChecked(position, true);
		callbacks.onIndex(MainMenuItems.items.get(position).getIndex());
	}
}
