package psv.apps.expmanager.lists;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.activities.main.menu.MainMenuFragment;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.R;
import psv.apps.expmanager.TestRows;
import unnamed.RecurringSchedule;

/** Shared set-up for the list-page tests: a clean database, the started activity, menu clicks. */
abstract class ListsTestBase extends TestRows {
	ActivityController<? extends FragmentActivity> controller;
	FragmentActivity activity;
	DataBase db;

	@Before
	public void cleanDatabase() {
		db = db();
		clean();
	}

	@After
	public void finishActivity() {
		if (controller != null) {
			activity.finish();
			controller.pause().stop().destroy();
		}
	}

	<A extends FragmentActivity> A start(Class<A> cls) {
		controller = Robolectric.buildActivity(cls).setup();
		activity = controller.get();
		idle();
		return cls.cast(activity);
	}

	/** Starts MainActivity and taps the main menu row at the position (1 operations, 2 accounts, 3 budgets). */
	MainActivity openPage(int position) {
		MainActivity main = start(MainActivity.class);
		ListView menu = ((MainMenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_menu)).getListView();
		menu.performItemClick(null, position, position);
		idle();
		return main;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Loaders and the operation filter work on their own threads: waits until the list shows count rows. */
	static void waitRows(final ListView list, final int count) throws Exception {
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	void clickOption(int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	/** Chooses a context-menu item on the list row at the position, as the framework hands it on. */
	void clickContext(final ListView list, final int position, int id) {
		MenuItem item = new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, list.getAdapter().getItemId(position));
			}
		};
		activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
		idle();
	}

	Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	int count(String sql) {
		Cursor c = db.query(sql);
		int n = c.getCount();
		c.close();
		return n;
	}

	Budget budget(String name, double limit, boolean scheduled) {
		Budget b = new Budget();
		b.setName(name);
		b.setSum(limit);
		if (scheduled) {
			b.setScheduled(true);
			b.setSchedule(new RecurringSchedule());
		}
		db.save(b);
		return b;
	}
}
