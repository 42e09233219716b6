/*
 * Robolectric tests that drive the category list, its add/edit screen, the quick-add category
 * dialog, the account dialog and the dimensions dialog, then check the results with SQL against
 * the shared database. Each test inserts its rows through group and category first and only then
 * builds the list, so the adapter sees them. Rows are then found in the adapter by id, through
 * groupPos and child, which give the positions that context feeds to the activity as a faked
 * context-menu selection. When a screen asks for another activity, next starts it from the
 * recorded intent. save types a name and presses OK.
 */
package psv.apps.expmanager.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static psv.apps.expmanager.TestRows.db;
import static psv.apps.expmanager.TestRows.idle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextMenu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.accounts.AddEditAccountDialog;
import psv.apps.expmanager.activities.categories.AddCategoryDialog;
import psv.apps.expmanager.activities.categories.AddEditCategoryOrGroupActivity;
import psv.apps.expmanager.activities.categories.CategoryListActivity;
import psv.apps.expmanager.activities.reports.dimentions.EditDimentionsDialogActivity;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;
import psv.apps.expmanager.core.tables.CategoryGroupDataTable;

import com.mobeta.android.dslv.DragSortListView;

import unnamed.CategoryExpandableListAdapter;
import unnamed.SelectableItem;

/**
 * Jobs 1-13 of the categories area, driven through the screens. The database file and the table
 * caches outlive a test, so every test works on rows with names of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesJobsTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own nanoTime suffix,
	 * and every name built from it differs from names left behind by earlier tests.
	 */
	private final String u = "_" + System.nanoTime();

	/**
	 * Returns the first column of the first row as an int, or -1 when the query yields no row.
	 * COUNT(*) always yields one row, so -1 only shows up for single-value selects that match
	 * nothing.
	 */
	private static int intOf(String sql) {
		Cursor c = db().query(sql);
		int r = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return r;
	}

	/**
	 * Later helpers and queries use g.getId(), so they rely on this insert leaving the new row's
	 * id on g.
	 */
	private CategoryGroup group(String name) {
		CategoryGroup g = new CategoryGroup();
		g.setName(name + u);
		db().getTable(CategoryGroupDataTable.class).insert(g, false);
		return g;
	}

	/**
	 * Following the colour and default checks below, type 0 is expense, 1 is income and 2 is both.
	 */
	private Category category(String name, CategoryGroup g, int type) {
		Category c = new Category();
		c.setName(name + u);
		c.setGroupId(g.getId());
		c.setCategoryType(type);
		db().save(c);
		return c;
	}

	/**
	 * setup() runs the activity through its create, start and resume steps. Rows inserted after
	 * this call are not what the tests expect to see, which is why every test inserts first.
	 */
	private static CategoryListActivity list() {
		return Robolectric.buildActivity(CategoryListActivity.class).setup().get();
	}

	/**
	 * indexOfId gives -1 for an id that is not in the list; job5 relies on this to show that a
	 * deleted group is gone from the adapter.
	 */
	private static int groupPos(CategoryListActivity a, CategoryGroup g) {
		return CategoryListActivity.getAdapter(a).getGroups().indexOfId(g.getId());
	}

	/**
	 * Packs the group position and the child's index within that group into the long that
	 * ExpandableListView uses for a child row.
	 */
	private static long child(CategoryListActivity a, CategoryGroup g, Category c) {
		int gp = groupPos(a, g);
		return ExpandableListView.getPackedPositionForChild(gp,
				CategoryListActivity.getAdapter(a).getChildrenForGroup(gp).indexOfId(c.getId()));
	}

	/**
	 * Stands in for a long-press: the menu item carries an ExpandableListContextMenuInfo with a
	 * null target view, id 0 and the given packed position. The activity has to work out the row
	 * from that position alone.
	 */
	private static void context(CategoryListActivity a, int itemId, final long packed) {
		a.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new ExpandableListView.ExpandableListContextMenuInfo(null, packed, 0);
			}
		});
	}

	/** Starts the activity the given one asked for, as the system would. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent that the activity recorded when it asked to start another screen. The
		// assertion fails if a different screen was asked for. Building the new activity with that
		// same intent hands over its extras, such as the id of the row to edit.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Sets the name box and presses the OK menu item, which is the same path a user takes to save.
	 */
	private static void save(AddEditCategoryOrGroupActivity e, String name) {
		((EditText) e.findViewById(R.id.CategoryNameTextBox)).setText(name);
		e.onOptionsItemSelected(new RoboMenuItem(R.id.okmenuitem));
	}

	/**
	 * Asks the adapter for a new row view, with no view to reuse and the real list as parent. The
	 * view reflects the adapter's state at the moment of the call, so tests fetch a new one after
	 * each change.
	 */
	private static View childView(CategoryListActivity a, long packed) {
		CategoryExpandableListAdapter ad = CategoryListActivity.getAdapter(a);
		return ad.getChildView(ExpandableListView.getPackedPositionGroup(packed),
				ExpandableListView.getPackedPositionChild(packed), false, null,
				(ExpandableListView) a.findViewById(android.R.id.list));
	}

	/**
	 * One group holds an expense, an income and a both-types category, and a second group holds
	 * nothing. The first group must report three children, and the empty one must show its empty
	 * message. Each child row must show its name and the colour strip for its type.
	 */
	@Test
	public void job1_browseGroupsWithTypeStrips() {
		CategoryGroup g = group("Food");
		CategoryGroup empty = group("Empty");
		Category exp = category("Bread", g, 0);
		Category inc = category("Refund", g, 1);
		Category both = category("Misc", g, 2);
		CategoryListActivity a = list();
		CategoryExpandableListAdapter ad = CategoryListActivity.getAdapter(a);
		assertEquals(3, ad.getChildrenCount(groupPos(a, g)));
		View emptyRow = ad.getGroupView(groupPos(a, empty), false, null, null);
		assertEquals(View.VISIBLE, emptyRow.findViewById(R.id.EmptyGroupMess).getVisibility());
		// Matched to cats by index: expense goes with red, income with green and both with light
		// blue.
		int[] colours = {R.color.red, R.color.green, R.color.lightblue};
		Category[] cats = {exp, inc, both};
		for (int i = 0; i < 3; i++) {
			View row = childView(a, child(a, g, cats[i]));
			assertEquals(cats[i].getName(), ((TextView) row.findViewById(R.id.CategoryNameField)).getText().toString());
			// The strip's background must be a ColorDrawable, or the cast fails. Its colour is
			// compared with the resource colour as the activity resolves it.
			assertEquals(a.getResources().getColor(colours[i]),
					((ColorDrawable) row.findViewById(R.id.categoryTypeIndicator).getBackground()).getColor());
		}
	}

	/**
	 * Clicks the default radio button on income, then on Lunch, then on Dinner, each time on a
	 * newly built row. Only Dinner may stay the expense default, and Salary keeps its income
	 * default because defaults are held per type.
	 */
	@Test
	public void job2_oneDefaultPerType() {
		CategoryGroup g = group("Daily");
		Category exp1 = category("Lunch", g, 0);
		Category exp2 = category("Dinner", g, 0);
		Category inc = category("Salary", g, 1);
		CategoryListActivity a = list();
		((RadioButton) childView(a, child(a, g, inc)).findViewById(R.id.IsDefaultRadioBut)).performClick();
		((RadioButton) childView(a, child(a, g, exp1)).findViewById(R.id.IsDefaultRadioBut)).performClick();
		((RadioButton) childView(a, child(a, g, exp2)).findViewById(R.id.IsDefaultRadioBut)).performClick();
		assertEquals(1, intOf("SELECT ISDEFAULT FROM CATEGORIES WHERE ID=" + exp2.getId()));
		assertEquals(0, intOf("SELECT ISDEFAULT FROM CATEGORIES WHERE ID=" + exp1.getId()));
		// choosing an expense default keeps the income default
		assertEquals(1, intOf("SELECT ISDEFAULT FROM CATEGORIES WHERE ID=" + inc.getId()));
		// Counts expense defaults across the whole table, not just in this group. The count must
		// be exactly one.
		assertEquals(1, intOf("SELECT COUNT(*) FROM CATEGORIES WHERE ISDEFAULT=1 AND CATEGORY_TYPE_ID=0"));
		assertTrue(((RadioButton) childView(a, child(a, g, exp2)).findViewById(R.id.IsDefaultRadioBut)).isChecked());
	}

	/**
	 * The add-group menu item is identified by a string resource id, R.string.addgroup, and the
	 * test passes that same id.
	 */
	@Test
	public void job3_addGroupFromTheOptionsMenu() {
		CategoryListActivity a = list();
		int before = CategoryListActivity.getAdapter(a).getGroupCount();
		a.onOptionsItemSelected(new RoboMenuItem(R.string.addgroup));
		save(next(a, AddEditCategoryOrGroupActivity.class), "Travel" + u);
		// The toast and the adapter are checked only after idle(), so work queued on the main
		// thread has run first.
		idle();
		assertEquals(a.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, intOf("SELECT COUNT(*) FROM CATEGORYGROUPS WHERE NAME='Travel" + u + "'"));
		// Checking the adapter's count shows that the list already on screen picked up the new
		// group without being rebuilt.
		assertEquals(before + 1, CategoryListActivity.getAdapter(a).getGroupCount());
	}

	/**
	 * Opens the edit screen for Home from the context menu and tries to save it under Car's name.
	 * The attempt is refused with the name-exists toast, and Car stays the only row with that
	 * name. The same screen then saves a new name, and the check that follows confirms Home's own
	 * id now carries it.
	 */
	@Test
	public void job4_renameGroup_duplicateNameRefused() {
		CategoryGroup g = group("Home");
		CategoryGroup other = group("Car");
		CategoryListActivity a = list();
		context(a, R.string.editgroup, ExpandableListView.getPackedPositionForGroup(groupPos(a, g)));
		AddEditCategoryOrGroupActivity e = next(a, AddEditCategoryOrGroupActivity.class);
		save(e, other.getName());
		assertEquals(a.getString(R.string.nameexist), ShadowToast.getTextOfLatestToast());
		assertEquals(1, intOf("SELECT COUNT(*) FROM CATEGORYGROUPS WHERE NAME='Car" + u + "'"));
		save(e, "House" + u);
		assertEquals(1, intOf("SELECT COUNT(*) FROM CATEGORYGROUPS WHERE ID=" + g.getId() + " AND NAME='House" + u + "'"));
	}

	/**
	 * Presses the positive button of the latest confirmation dialog and then lets queued work run,
	 * so the delete has taken effect before any assertion.
	 */
	private void confirmDelete() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * An operation whose destination is Fuel keeps the Used group from being deleted. The Free
	 * group holds only an unused category, so deleting it removes the group, its categories and
	 * its adapter entry.
	 */
	@Test
	public void job5_deleteGroup_refusedWhileUsed() {
		CategoryGroup used = group("Used");
		Category c = category("Fuel", used, 0);
		CategoryGroup free = group("Free");
		category("Toys", free, 0);
		db().executeSql("INSERT INTO OPERATIONS (DATE, SOURCE_ID, DESTINATION_ID, SUM, COUNT, TYPE_ID) VALUES ('2026-01-01', -1, " + c.getId() + ", 5, 1, 0)");
		CategoryListActivity a = list();
		context(a, R.string.delete, ExpandableListView.getPackedPositionForGroup(groupPos(a, used)));
		confirmDelete();
		assertEquals(1, intOf("SELECT COUNT(*) FROM CATEGORYGROUPS WHERE ID=" + used.getId()));
		context(a, R.string.delete, ExpandableListView.getPackedPositionForGroup(groupPos(a, free)));
		confirmDelete();
		assertEquals(0, intOf("SELECT COUNT(*) FROM CATEGORYGROUPS WHERE ID=" + free.getId()));
		assertEquals(0, intOf("SELECT COUNT(*) FROM CATEGORIES WHERE GROUP_ID=" + free.getId()));
		assertEquals(-1, groupPos(a, free));
		// Removes the inserted operation, because the database outlives this test and the row
		// would go on pointing at Fuel.
		db().executeSql("DELETE FROM OPERATIONS WHERE SOURCE_ID=-1 AND DESTINATION_ID=" + c.getId());
	}

	/**
	 * Adds Pills to Health from the group's context menu. The test then edits that category in
	 * place, renaming it and switching its type, and checks that the same id now has the new name
	 * and type 1.
	 */
	@Test
	public void job6and7_addCategoryToGroupThenEditNameAndType() {
		CategoryGroup g = group("Health");
		CategoryListActivity a = list();
		context(a, R.string.addcategory, ExpandableListView.getPackedPositionForGroup(groupPos(a, g)));
		save(next(a, AddEditCategoryOrGroupActivity.class), "Pills" + u);
		idle();
		int id = intOf("SELECT ID FROM CATEGORIES WHERE GROUP_ID=" + g.getId() + " AND NAME='Pills" + u + "'");
		assertEquals(1, CategoryListActivity.getAdapter(a).getChildrenCount(groupPos(a, g)));
		// Child index 0 is right because Health was created empty and now holds only Pills.
		context(a, R.string.editcategory, ExpandableListView.getPackedPositionForChild(groupPos(a, g), 0));
		AddEditCategoryOrGroupActivity e = next(a, AddEditCategoryOrGroupActivity.class);
		((Spinner) e.findViewById(R.id.CategoryTypeSpinner)).setSelection(1);
		save(e, "Doctor" + u);
		assertEquals(1, intOf("SELECT COUNT(*) FROM CATEGORIES WHERE ID=" + id + " AND NAME='Doctor" + u + "' AND CATEGORY_TYPE_ID=1"));
	}

	/**
	 * Moves Gift from From to To using the context menu's group-picker dialog. The stored group id
	 * must change, and To must show one child.
	 */
	@Test
	public void job8_moveCategoryToAnotherGroup() {
		CategoryGroup from = group("From");
		CategoryGroup to = group("To");
		Category c = category("Gift", from, 0);
		CategoryListActivity a = list();
		context(a, R.string.movetogroup, child(a, from, c));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's item is chosen at To's position in the adapter, so this relies on the
		// dialog listing groups in the same order as the list does.
		shadowOf(d).clickOnItem(groupPos(a, to));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(to.getId(), intOf("SELECT GROUP_ID FROM CATEGORIES WHERE ID=" + c.getId()));
		assertEquals(1, CategoryListActivity.getAdapter(a).getChildrenCount(groupPos(a, to)));
	}

	/**
	 * A budget whose CATEGORIES text lists Power's id in brackets, such as "[42]", blocks Power's
	 * delete. Water is unused, so it is deleted, leaving one child in Bills.
	 */
	@Test
	public void job9_deleteCategory_refusedWhileUsed() {
		CategoryGroup g = group("Bills");
		Category used = category("Power", g, 0);
		Category free = category("Water", g, 0);
		db().executeSql("INSERT INTO BUDGETS (START_DATE, FINISH_DATE, BYDATERANGE, SUM, CLEAR_SUM, CATEGORIES) VALUES ('2026-01-01', '2026-02-01', 0, 10, 0, '[" + used.getId() + "]')");
		CategoryListActivity a = list();
		context(a, R.string.delete, child(a, g, used));
		confirmDelete();
		assertEquals(1, intOf("SELECT COUNT(*) FROM CATEGORIES WHERE ID=" + used.getId()));
		context(a, R.string.delete, child(a, g, free));
		confirmDelete();
		assertEquals(0, intOf("SELECT COUNT(*) FROM CATEGORIES WHERE ID=" + free.getId()));
		assertEquals(1, CategoryListActivity.getAdapter(a).getChildrenCount(groupPos(a, g)));
		// Removes the budget by its exact bracketed list, so later tests are not blocked by it.
		db().executeSql("DELETE FROM BUDGETS WHERE CATEGORIES='[" + used.getId() + "]'");
	}

	/**
	 * Opens the quick-add dialog for operation type 1, which should preselect the type spinner at
	 * position 1. Choosing the new-group radio enables the group name box. On OK the dialog
	 * returns the new category's id with RESULT_OK, and the category's GROUP_ID must equal the id
	 * of the newly created group.
	 */
	@Test
	public void job10_quickAddCategoryWithNewGroup() {
		Intent intent = new Intent(ExpManApp.getCtx(), AddCategoryDialog.class).putExtra("operationType", 1);
		AddCategoryDialog d = Robolectric.buildActivity(AddCategoryDialog.class, intent).setup().get();
		assertEquals(1, ((Spinner) d.findViewById(R.id.categoryTypeSpinner)).getSelectedItemPosition());
		((RadioButton) d.findViewById(R.id.NewGroupRadio)).setChecked(true);
		assertTrue(d.findViewById(R.id.NewGroupEditText).isEnabled());
		((EditText) d.findViewById(R.id.NewGroupEditText)).setText("Hobby" + u);
		((EditText) d.findViewById(R.id.NewCategoryEditText)).setText("Paint" + u);
		d.onOptionsItemSelected(new RoboMenuItem(R.id.okmenuitem));
		int id = shadowOf(d).getResultIntent().getIntExtra("psv.apps.expmanager.id", -1);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertEquals(intOf("SELECT ID FROM CATEGORYGROUPS WHERE NAME='Hobby" + u + "'"),
				intOf("SELECT GROUP_ID FROM CATEGORIES WHERE ID=" + id + " AND NAME='Paint" + u + "' AND CATEGORY_TYPE_ID=1"));
	}

	/**
	 * Adds an account with type 0, balance 12.5 and currency position 2. The stored row has
	 * CURRENSY_ID 2 and ISTOTALINCLUDE 1, although the box was never touched. Reopening the dialog
	 * by id loads the name, and the edit changes the name, currency and total flag.
	 */
	@Test
	public void job11and12_addThenEditAccount() {
		Intent add = new Intent(ExpManApp.getCtx(), AddEditAccountDialog.class).putExtra("typeId", 0);
		AddEditAccountDialog d = Robolectric.buildActivity(AddEditAccountDialog.class, add).setup().get();
		((EditText) d.findViewById(R.id.AccountNameTextBox)).setText("Wallet" + u);
		((EditText) d.findViewById(R.id.AccountBalanceTextBox)).setText("12.5");
		((Spinner) d.findViewById(R.id.AccountCurrensySpinner)).setSelection(2);
		d.onOptionsItemSelected(new RoboMenuItem(R.id.okmenuitem));
		int id = shadowOf(d).getResultIntent().getIntExtra("psv.apps.expmanager.id", -1);
		assertEquals(1, intOf("SELECT COUNT(*) FROM ACCOUNTS WHERE ID=" + id + " AND NAME='Wallet" + u + "' AND BALANCE=12.5 AND CURRENSY_ID=2 AND ISTOTALINCLUDE=1"));

		Intent edit = new Intent(ExpManApp.getCtx(), AddEditAccountDialog.class).putExtra("psv.apps.expmanager.id", id);
		d = Robolectric.buildActivity(AddEditAccountDialog.class, edit).setup().get();
		assertEquals("Wallet" + u, ((EditText) d.findViewById(R.id.AccountNameTextBox)).getText().toString());
		((EditText) d.findViewById(R.id.AccountNameTextBox)).setText("Purse" + u);
		((Spinner) d.findViewById(R.id.AccountCurrensySpinner)).setSelection(1);
		((CheckBox) d.findViewById(R.id.AccountIsTotalInclude)).setChecked(false);
		d.onOptionsItemSelected(new RoboMenuItem(R.id.okmenuitem));
		assertEquals(d.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, intOf("SELECT COUNT(*) FROM ACCOUNTS WHERE ID=" + id + " AND NAME='Purse" + u + "' AND CURRENSY_ID=1 AND ISTOTALINCLUDE=0"));
		// Only one row carries this test's suffix, which shows the edit changed the account in
		// place rather than adding a second one.
		assertEquals(1, intOf("SELECT COUNT(*) FROM ACCOUNTS WHERE NAME LIKE '%" + u + "'"));
	}

	/**
	 * Hands three dimensions to the dialog, of which the list shows two rows. The test ticks row 1
	 * and then reports a drop from 1 to 0. OK must return RESULT_OK with Currensy, Category (now
	 * selected) and Account in that order, and close the activity.
	 */
	@Test
	public void job13_reorderAndTickDimensions() throws Exception {
		ArrayList<SelectableItem> items = new ArrayList<>(Arrays.asList(
				new SelectableItem(true, "Currency", "Currensy", 1),
				new SelectableItem(true, "Account", "Account", 2),
				new SelectableItem(false, "Category", "Category", 3)));
		Intent intent = new Intent(ExpManApp.getCtx(), EditDimentionsDialogActivity.class).putExtra("grList", items);
		// visible() attaches the activity to a window, so the list is laid out and can take item
		// clicks.
		EditDimentionsDialogActivity act = Robolectric.buildActivity(EditDimentionsDialogActivity.class, intent).setup().visible().get();
		// The dialog's content is a support fragment placed in the activity's content view. The
		// drop listener and the OK handler both belong to that fragment.
		android.support.v4.app.Fragment f = act.getSupportFragmentManager().findFragmentById(android.R.id.content);
		ListView lv = (ListView) act.findViewById(android.R.id.list);
		assertTrue(lv instanceof DragSortListView);
		assertEquals(2, lv.getAdapter().getCount());
		// a tap ticks the row
		lv.performItemClick(null, 1, 1);
		// the drop the list reports at the end of a drag
		Field drop = f.getClass().getDeclaredField("dropListener");
		drop.setAccessible(true);
		((DragSortListView.DropListener) drop.get(f)).drop(1, 0);
		f.onOptionsItemSelected(new RoboMenuItem(R.id.okmenuitem));
		// The extra comes back as a Serializable and is cast back to the list type that was passed
		// in.
		ArrayList<SelectableItem> out = (ArrayList<SelectableItem>) shadowOf(act).getResultIntent().getSerializableExtra("grList");
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("Currensy", out.get(0).getSubtitle());
		assertEquals("Category", out.get(1).getSubtitle());
		assertTrue(out.get(1).isSelected());
		assertEquals("Account", out.get(2).getSubtitle());
		assertTrue(act.isFinishing());
	}
}
