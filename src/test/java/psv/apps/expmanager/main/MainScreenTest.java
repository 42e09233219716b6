/*
 * Tests MainActivity by itself, without ListsTestBase: helpers start it through an
 * ActivityController, read the page in content_frame, and write values into the
 * "ExpenseManagerProt" shared preferences before start(). The pages are static singletons, so
 * @Before clears them and tests compare pages with assertSame against getInstance(). Preferences
 * written before start() switch on the password dialog, exit confirmation, auto backup and the
 * stored theme. The TestRows helpers come in through the static import, so database tests call
 * clean() themselves.
 */
package psv.apps.expmanager.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static psv.apps.expmanager.TestRows.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.activities.main.menu.MainMenuFragment;
import psv.apps.expmanager.activities.operations.AddEditOperationActivity;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.utils.coder.AESObfuscator;
import psv.apps.expmanager.service.BackupService;
import unnamed.AccountsFragment;
import unnamed.BudgetListFragment;
import unnamed.HomeFragment;
import unnamed.OperationListFragment;
import unnamed.ReportFilter;
import unnamed.ReportListFragment;

/**
 * The main screen's jobs (issue 3): navigation, Home shortcuts, start tab, password, exit confirm,
 * auto backup and theme, each through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static ActivityController<MainActivity> start(Intent intent) {
		// setup() runs create, start and resume, and idle() then lets the work queued during them
		// finish.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return c;
	}

	static ActivityController<MainActivity> start() {
		return start(new Intent(app(), MainActivity.class));
	}

	static Fragment page(MainActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static void prefs(String key, boolean value) {
		// commit() writes synchronously, so the value is in place before the activity that reads
		// it starts.
		app().getSharedPreferences("ExpenseManagerProt", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/** The pages are static singletons; an activity a test leaves running keeps them. */
	@Before
	public void clearPages() {
		HomeFragment.clearInstance();
		OperationListFragment.clearInstance();
		AccountsFragment.clearInstance();
		BudgetListFragment.clearInstance();
		ReportListFragment.clearInstance();
	}

	@Test
	public void menuRowsSwitchPageAndTitle() {
		MainActivity a = start().get();
		ListView menu = ((MainMenuFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_menu)).getListView();
		List<Fragment> pages = Arrays.<Fragment>asList(HomeFragment.getInstance(), OperationListFragment.getInstance(),
				AccountsFragment.getInstance(), BudgetListFragment.getInstance(), ReportListFragment.getInstance());
		int[] titles = {R.string.maintab, R.string.operations, R.string.accounts, R.string.budgets, R.string.reports};
		// The order starts away from Home, the start page, and ends on it, so every click changes
		// the page; each position also indexes both pages and titles.
		for (int position : new int[]{1, 2, 3, 4, 0}) {
			shadowOf(menu).performItemClick(position);
			idle();
			assertSame(pages.get(position), page(a));
			assertEquals(a.getString(titles[position]), a.getTitle().toString());
			// The menu's checked row must follow the page shown.
			assertEquals(position, menu.getCheckedItemPosition());
		}
	}

	@Test
	public void homeButtonsOpenOperationsOfTheirPeriod() throws Exception {
		// This class has no ListsTestBase, so it clears the database itself.
		clean();
		Account cash = account("Cash", 0, 0, false);
		Category food = category("Food", 0);
		operation(0, cash, food, 10, new Date(), "");
		// 400L keeps the product in long arithmetic: 400 × 24 × 3600 × 1000 = 34,560,000,000 ms,
		// more than an int holds, and places this operation before any week or month period.
		operation(0, cash, food, 10, new Date(System.currentTimeMillis() - 400L * 24 * 3600 * 1000), "");

		MainActivity a = start().get();
		ListView menu = ((MainMenuFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_menu)).getListView();
		String[] periods = a.getResources().getStringArray(R.array.piriodlist);
		// Index 0 is null because the Today check reads no period value; Week expects periods[1]
		// and Month expects periods[3].
		String[] expected = {null, periods[1], periods[3]};
		int[] buttons = {R.id.TodayButton, R.id.WeekButton, R.id.MonthButton};
		for (int i = 0; i < 3; i++) {
			// Each button moves to the operations page, so each round returns to Home first.
			shadowOf(menu).performItemClick(0);
			idle();
			a.findViewById(buttons[i]).performClick();
			idle();
			assertSame(OperationListFragment.getInstance(), page(a));
			assertEquals(a.getString(R.string.operations), a.getTitle().toString());
			ReportFilter filter = a.getOperationsPage().getFilter();
			assertEquals(Arrays.asList("0", "1"), filter.getFilterValues("OpType"));
			// Only the Today button leaves the filter reporting isFiltered(); Week and Month set a
			// period value and report false.
			assertEquals(i == 0, filter.isFiltered());
			if (i > 0)
				assertEquals(expected[i], filter.getFilterValues("Periods").get(0));
			// Only today's operation passes: its month header and its row.
			final ListView list = a.getOperationsPage().getListView();
			waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
			assertEquals(2, list.getAdapter().getCount());
		}
	}

	@Test
	public void homeAddOperationOpensEditorWithAdsFreeExtra() {
		MainActivity a = start().get();
		shadowOf(a).clickMenuItem(R.string.addoperation);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(AddEditOperationActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.hasExtra("psv.apps.expmanager.AF"));
		// The default of true makes both a missing extra and a true value fail, so without paid()
		// the flag must be present and false.
		assertFalse(started.getBooleanExtra("psv.apps.expmanager.AF", true));
	}

	@Test
	public void startTabThreeOpensBudgetsAtStartAndOnNewIntent() {
		ActivityController<MainActivity> c = start();
		MainActivity a = c.get();
		assertSame(HomeFragment.getInstance(), page(a));
		// The single-top intent reaches the running activity through onNewIntent, and startTab 3
		// switches it to Budgets.
		c.newIntent(new Intent(a, MainActivity.class).putExtra("startTab", 3).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		idle();
		assertSame(BudgetListFragment.getInstance(), page(a));
		assertEquals(a.getString(R.string.budgets), a.getTitle().toString());
		// After recreation the activity must still show Budgets with the title and menu row 3
		// checked.
		a = c.recreate().get();
		idle();
		assertSame(BudgetListFragment.getInstance(), page(a));
		assertEquals(a.getString(R.string.budgets), a.getTitle().toString());
		assertEquals(3, ((MainMenuFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_menu)).getListView().getCheckedItemPosition());
		// The first controller is torn down before a new launch carries startTab in its starting
		// intent.
		c.pause().stop().destroy();

		a = start(new Intent(app(), MainActivity.class).putExtra("startTab", 3)).get();
		assertSame(BudgetListFragment.getInstance(), page(a));
	}

	@Test
	public void passwordAtStartRejectsWrongAcceptsRightCancelCloses() {
		prefs("p_enabled", true);
		app().getSharedPreferences("ExpenseManagerProt", Context.MODE_PRIVATE).edit()
				.putString("p_value", AESObfuscator.getInstance(app()).obfuscate("secret")).commit();
		MainActivity a = start().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// While the dialog is up the content frame is not in the layout, so no page is shown
		// before the password is accepted.
		assertNull(a.findViewById(R.id.content_frame));

		((EditText) dialog.findViewById(R.id.passwordField)).setText("wrong");
		dialog.findViewById(R.id.passwordOkButton).performClick();
		// A wrong entry shows the wrongpassword toast and leaves the dialog open and the page
		// hidden.
		assertEquals(a.getString(R.string.wrongpassword), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertNull(a.findViewById(R.id.content_frame));

		((EditText) dialog.findViewById(R.id.passwordField)).setText("secret");
		dialog.findViewById(R.id.passwordOkButton).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// The right entry closes the dialog and builds Home.
		assertSame(HomeFragment.getInstance(), page(a));

		MainActivity b = start().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.passwordCancelButton).performClick();
		// Cancel on a second start finishes that activity.
		assertTrue(b.isFinishing());
	}

	@Test
	public void backAsksBeforeExitWhenConfirmIsOn() {
		MainActivity plain = start().get();
		plain.onBackPressed();
		// With exitconfirm unset, back shows no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		prefs("exitconfirm", true);
		MainActivity a = start().get();
		a.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(R.string.confirmbeforeexit), shadowOf(dialog).getMessage().toString());
		// The negative button closes the dialog and keeps the activity running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(a.isFinishing());

		a.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void leavingWithAutoBackupStartsBackupService() {
		ActivityController<MainActivity> off = start();
		off.get().finish();
		off.pause().stop().destroy();
		// Without autobackup, finishing the activity starts no service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		prefs("autobackup", true);
		ActivityController<MainActivity> c = start();
		c.get().finish();
		// finish() comes before the teardown so the activity is leaving, which is when
		// BackupService must be started.
		c.pause().stop().destroy();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(service);
		assertEquals(BackupService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void storedThemeIsApplied() {
		// The theme is stored as the int index 2 before the activity starts.
		app().getSharedPreferences("ExpenseManagerProt", Context.MODE_PRIVATE).edit().putInt("currentTheme", 2).commit();
		MainActivity a = start().get();
		TypedValue value = new TypedValue();
		assertTrue(a.getTheme().resolveAttribute(R.attr.colorPrimary, value, true));
		// resolveAttribute with true follows references to the final value, which must equal this
		// exact ARGB constant.
		assertEquals(0xFF1565C0, value.data);
	}
}
