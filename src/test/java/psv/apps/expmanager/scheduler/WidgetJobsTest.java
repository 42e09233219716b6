/*
 * Checks the home-screen widget under Robolectric: its text when locked and when paid, the
 * settings screen that picks the accounts to show, and the menu a tap opens. Updates by provider
 * go through the ProviderUpdate shadow, which passes them to each widget id of that provider, so
 * getViewFor returns the drawn views. Tests read the widget's AccountTextView and follow started
 * activities through the application shadow. setUp must run first to set app and the widget
 * shadow.
 */
package psv.apps.expmanager.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static psv.apps.expmanager.TestRows.*;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.Preference;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.categories.CategoryListActivity;
import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.activities.operations.AddEditOperationActivity;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.utils.Utils;
import psv.apps.expmanager.widget.ExpManWidgetProperties;
import psv.apps.expmanager.widget.ExpManWidgetProvider;
import psv.apps.expmanager.widget.WidgetContextMenuActivity;

/** W1-W3: widget balances, choice of widget accounts, widget tap menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetJobsTest.ProviderUpdate.class)
public class WidgetJobsTest {
	/** Robolectric's widget manager lacks the update by provider that the widget uses; it updates each of its ids. */
	@Implements(AppWidgetManager.class)
	public static class ProviderUpdate extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// getAppWidgetIds returns the ids that createWidget registered for this provider.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	Application app;
	ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		clean();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	/**
	 * Reads the AccountTextView from the views last applied to widget id.
	 */
	String widgetText(int id) {
		return ((TextView) widgets.getViewFor(id).findViewById(R.id.AccountTextView)).getText().toString();
	}

	/** Opens the widget settings and stars the accounts with the given names, then presses OK. */
	ExpManWidgetProperties star(String... names) {
		// Every child of AccountListLayout is cast to CheckBox, so the layout must hold only
		// account check boxes. Each box is set rather than toggled, so a second call overwrites
		// the earlier choice.
		ExpManWidgetProperties a = Robolectric.buildActivity(ExpManWidgetProperties.class).setup().get();
		LinearLayout list = (LinearLayout) a.findViewById(R.id.AccountListLayout);
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox cb = (CheckBox) list.getChildAt(i);
			cb.setChecked(Arrays.asList(names).contains(cb.getText().toString()));
		}
		// The OK menu item applies the choice. The activity is returned so the caller can see
		// whether the screen closed.
		shadowOf(a).clickMenuItem(R.id.okmenuitem);
		idle();
		return a;
	}

	@Test
	public void unpaidWidgetIsLockedAndOpensLockedMenu() {
		int id = widgets.createWidget(ExpManWidgetProvider.class, R.layout.widget);
		// Unpaid, the widget shows the reqadsfree string instead of balances.
		assertEquals(app.getString(R.string.reqadsfree), widgetText(id));
		widgets.getViewFor(id).findViewById(R.id.widgetLayout).performClick();
		Intent menu = shadowOf(app).getNextStartedActivity();
		assertEquals(WidgetContextMenuActivity.class.getName(), menu.getComponent().getClassName());
		// The default of true makes a missing AF extra fail this check.
		assertFalse(menu.getBooleanExtra("psv.apps.expmanager.AF", true));
	}

	@Test
	public void paidWidgetShowsStarredBalancesAndRefusesMoreThanThree() {
		paid();
		Account cash = account("W-Cash", 12.5, 0, false), card = account("W-Card", 12.5, 0, false);
		account("W-Bank", 12.5, 0, false);
		account("W-Safe", 12.5, 0, false);
		int id = widgets.createWidget(ExpManWidgetProvider.class, R.layout.widget);

		ExpManWidgetProperties a = star("W-Cash", "W-Card", "W-Bank", "W-Safe");
		// Four starred accounts are refused with the mustless toast. The screen stays open and the
		// widget text stays empty.
		assertEquals(app.getString(R.string.mustless), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("", widgetText(id));

		a = star("W-Cash", "W-Safe");
		assertTrue(a.isFinishing());
		// The unit shown is the first entry of currensyunitlistview, and amounts are formatted by
		// Utils.formatAmount. The expected text holds one line per starred account.
		String unit = app.getResources().getStringArray(R.array.currensyunitlistview)[0];
		String amount = Utils.formatAmount(12.5);
		assertEquals("W-Cash: " + amount + " " + unit + "\nW-Safe: " + amount + " " + unit, widgetText(id));

		// An operation and the operations-list broadcast redraw the widget with the new balance.
		operation(2, cash, card, 7.5, SchedulerJobsTest.day(0), "");
		Utils.sendOperationsListChanged();
		idle();
		// The 7.5 transfer takes W-Cash from 12.5 to 5.0. The message argument prints the actual
		// widget text on failure.
		assertTrue(widgetText(id), widgetText(id).startsWith("W-Cash: " + Utils.formatAmount(5.0) + " "));
	}

	/**
	 * Clicks the preference through its listener, after checking that it is enabled. Each entry
	 * must close the menu. Returns the activity it started, or null if none.
	 */
	Intent click(WidgetContextMenuActivity menu, String key) {
		Preference p = menu.findPreference(key);
		assertTrue(key, p.isEnabled());
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		assertTrue(menu.isFinishing());
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Starts the menu with the AF extra that the widget passes. False gives the locked menu.
	 */
	WidgetContextMenuActivity menu(boolean af) {
		Intent i = new Intent(app, WidgetContextMenuActivity.class).putExtra("psv.apps.expmanager.AF", af);
		return Robolectric.buildActivity(WidgetContextMenuActivity.class, i).setup().get();
	}

	@Test
	public void widgetMenuEntries() {
		WidgetContextMenuActivity locked = menu(false);
		// In the locked menu the four regular entries are disabled. unlockwidget is usable and
		// starts an ACTION_VIEW intent for a store page.
		for (String key : new String[]{"addoperation", "managecategories", "widgetprefs", "openapp"})
			assertFalse(key, locked.findPreference(key).isEnabled());
		Intent store = click(locked, "unlockwidget");
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=psv.apps.expmanadsfree", store.getDataString());

		// With AF true the unlock entry is absent, and each entry opens its own screen.
		// addoperation passes AF true on.
		assertNull(menu(true).findPreference("unlockwidget"));
		Intent add = click(menu(true), "addoperation");
		assertEquals(AddEditOperationActivity.class.getName(), add.getComponent().getClassName());
		assertTrue(add.getBooleanExtra("psv.apps.expmanager.AF", false));
		assertEquals(CategoryListActivity.class.getName(), click(menu(true), "managecategories").getComponent().getClassName());
		assertEquals(ExpManWidgetProperties.class.getName(), click(menu(true), "widgetprefs").getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), click(menu(true), "openapp").getComponent().getClassName());
		// close only finishes the menu and starts nothing.
		assertNull(click(menu(true), "close"));
	}
}
