/*
 * Lets the user reorder and select report groupings. The "grList" extra is loaded, and the group
 * whose subtitle is "Currensy" is set aside. The rest appear in a drag-sort list that the listener
 * classes edit in place through the shared groups list. OK returns that list under "grList" with
 * the set-aside group back in front.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import psv.apps.expmanager.R;

public class ReorderFragment
		extends ListFragment
{
	private DragSortListView listView;
	private DragSortController dragController;
	private DragSortListView.DropListener dropListener = new GroupDropListener(this);
	private DragSortListView.RemoveListener removeListener = new GroupRemoveListener(this);
	private SelectableItem currencyGroup;
	GroupAdapter adapter;
	ArrayList<SelectableItem> groups;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		setHasOptionsMenu(true);
		groups = ((ArrayList) getActivity().getIntent().getSerializableExtra("grList"));

		// The break right after the removal ends the loop before the for-each advances over the
		// changed list, and only the first matching group is set aside.
		for (SelectableItem group : this.groups)
		{
			if (group.getSubtitle().equals("Currensy"))
			{
				currencyGroup = group;
				this.groups.remove(group);
				break;
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		this.listView = ((DragSortListView) getListView());
		this.adapter = new GroupAdapter(getActivity(), this.groups);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new GroupClickListener(this));
		this.dragController = new DragSortController(this.listView);
		this.dragController.setDragHandleId(R.id.dragicon);
		// Removal is disabled on the controller while sorting is enabled, so a drag only reorders.
		this.dragController.setRemoveEnabled(false);
		this.dragController.setSortEnabled(true);
		this.dragController.setBackgroundColor(Color.TRANSPARENT);
		// The same controller both builds the floating row and handles touches on the list.
		this.listView.setFloatViewManager(this.dragController);
		this.listView.setOnTouchListener(this.dragController);
		this.listView.setDragEnabled(true);
		this.listView.setDropListener(this.dropListener);
		this.listView.setRemoveListener(this.removeListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState)
	{
		// Without a container no view is created; otherwise the reorder layout is inflated and
		// left for the fragment to attach.
		if (root == null)
			return null;
		return inflater.inflate(R.layout.list_reorder_form, root, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.savecancelmenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.okmenuitem:
				Intent lIntent = new Intent();
				// The currency group goes back at index 0, ahead of the reordered groups, so the
				// returned list starts with it.
				this.groups.add(0,currencyGroup);
				lIntent.putExtra("grList", this.groups);
				getActivity().setResult(Activity.RESULT_OK, lIntent);
				getActivity().finish();
				break;
			case R.id.cancelmenuitem:
				getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
