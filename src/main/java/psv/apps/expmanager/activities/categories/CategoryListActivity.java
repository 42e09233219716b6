/*
 * Shows category groups and their categories in an expandable list and turns menu choices into
 * edits. Adding or editing goes through startEdit, which opens AddEditCategoryOrGroupActivity with
 * a type code, the id to edit or -1 for a new item, and a parent group id or -1. Deleting asks for
 * confirmation through Utils.confirmDelete. Moving a category uses a single-choice dialog whose
 * listeners share a one-element selection array. The adapter is built in onCreate and unregistered
 * in onDestroy.
 */
package psv.apps.expmanager.activities.categories;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;
import psv.apps.expmanager.core.classmodel.BaseActivity;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.AssignCategoryListener;
import unnamed.CancelDialogListener;
import unnamed.CategoryExpandableListAdapter;
import unnamed.EntityList;
import unnamed.SelectIndexListener;

/**
 * Category groups with their categories. The options menu adds a group; the context menu of a
 * group adds a category to it, edits or deletes it; that of a category edits, moves or deletes it.
 */
public class CategoryListActivity extends BaseActivity {

	private DataBase dataManager;
	private CategoryExpandableListAdapter adapter;

	/**
	 * Static accessor so code holding the activity can reach the private field; it is null until
	 * onCreate has run.
	 */
	public static DataBase getDataManager(CategoryListActivity activity) {
		return activity.dataManager;
	}

	public static CategoryExpandableListAdapter getAdapter(CategoryListActivity activity) {
		return activity.adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.category_list);
		setTitle(R.string.categories);

		Utils.updateCurrentScreen(CategoryListActivity.class.getSimpleName());

		dataManager = getDataBase();
		// The adapter refreshes itself on every category or group change.
		adapter = new CategoryExpandableListAdapter(this);
		ExpandableListView listView = (ExpandableListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		// Long presses on group or category rows open the menu built in onCreateContextMenu.
		registerForContextMenu(listView);
	}

	@Override
	protected void onDestroy() {
		// Ends the self-refreshing the adapter was set up for when it was built, before the
		// activity goes away.
		adapter.unregister();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.string.addgroup, 0, R.string.addgroup);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.string.addgroup:
			// Type 0 with id -1 and no parent asks the editor for a new group.
			startEdit(0, -1, -1);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.chooseaction);
		// The packed position holds both group and child; its type picks the actions offered, and
		// Delete is added for either kind of row.
		long packed = ((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition;
		if (ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			menu.add(0, R.string.editcategory, 0, R.string.editcategory);
			menu.add(0, R.string.movetogroup, 1, R.string.movetogroup);
		} else {
			menu.add(0, R.string.addcategory, 0, R.string.addcategory);
			menu.add(0, R.string.editgroup, 1, R.string.editgroup);
		}
		menu.add(0, R.string.delete, 2, R.string.delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		long packed = ((ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo()).packedPosition;
		int groupPosition = ExpandableListView.getPackedPositionGroup(packed);
		// For a group row this returns -1, which the delete case below uses to tell a group from a
		// category.
		int childPosition = ExpandableListView.getPackedPositionChild(packed);
		switch (item.getItemId()) {
		case R.string.addcategory:
			// New category: id -1, with the pressed group's id passed as its parent.
			startEdit(1, -1, (int) adapter.getGroupId(groupPosition));
			break;
		case R.string.editgroup:
			startEdit(0, (int) adapter.getGroupId(groupPosition), -1);
			break;
		case R.string.editcategory:
			// Editing a category passes its own id; the parent group is not needed, so -1.
			startEdit(1, (int) adapter.getChildId(groupPosition, childPosition), -1);
			break;
		case R.string.movetogroup:
			showMoveDialog(groupPosition, childPosition);
			break;
		case R.string.delete:
			if (childPosition == -1)
				Utils.confirmDelete(this, (CategoryGroup) adapter.getGroup(groupPosition));
			else
				Utils.confirmDelete(this, (Category) adapter.getChild(groupPosition, childPosition));
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Callers here use objectType 0 for a group and 1 for a category; id -1 means create rather
	 * than edit.
	 */
	private void startEdit(int objectType, int id, int categoryGroupId) {
		Intent intent = new Intent(this, AddEditCategoryOrGroupActivity.class);
		intent.putExtra("objectType", objectType);
		intent.putExtra("psv.apps.expmanager.id", id);
		intent.putExtra("categoryGroupId", categoryGroupId);
		startActivity(intent);
	}

	private void showMoveDialog(int groupPosition, int childPosition) {
		EntityList<CategoryGroup> groups = adapter.getGroups();
		// Starts at the current group, so OK without a new choice leaves the category where it is.
		int[] selection = {groupPosition};
		// Both listeners get the same selection array, so the index written on a tap is the one
		// read when OK is pressed.
		new AlertDialog.Builder(this).setTitle(R.string.movetogroup)
				.setSingleChoiceItems(groups.getNames(), groupPosition, new SelectIndexListener(this, selection))
				.setPositiveButton(R.string.ok, new AssignCategoryListener(this, groupPosition, childPosition, groups, selection))
				.setNegativeButton(R.string.cancel, new CancelDialogListener(this)).show();
	}
}
