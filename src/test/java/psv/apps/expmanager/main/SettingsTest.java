/*
 * Drives the settings list opened from MainActivity's options menu under Robolectric, clicking
 * rows by adapter id and checking which activity, intent or dialog each one starts, which toggles
 * land in the preferences file, and how the unpaid and paid states lock or unlock rows. The
 * helpers build on each other: click finds a row's position from its id, builds that row's view,
 * performs the item click and idles the main looper, so the started intent or shown dialog is
 * recorded before opened or ShadowAlertDialog reads it. The theme and password tests build
 * SelectThemeActivity and SetPassword directly and read back the same preferences file that prefs
 * opens.
 */
package psv.apps.expmanager.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static psv.apps.expmanager.main.MainScreenTest.app;
import static psv.apps.expmanager.TestRows.idle;
import static psv.apps.expmanager.TestRows.paid;
import static psv.apps.expmanager.main.MainScreenTest.page;
import static psv.apps.expmanager.main.MainScreenTest.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.categories.CategoryListActivity;
import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.activities.preferences.DropBoxActivity;
import psv.apps.expmanager.activities.preferences.ExportCSVActivity;
import psv.apps.expmanager.activities.preferences.ExportImport;
import psv.apps.expmanager.activities.preferences.SelectThemeActivity;
import psv.apps.expmanager.activities.preferences.SetPassword;
import psv.apps.expmanager.activities.reports.saves.ReportSaveList;
import psv.apps.expmanager.core.utils.coder.AESObfuscator;
import psv.apps.expmanager.widget.ExpManWidgetProperties;
import unnamed.SettingsFragment;

/**
 * The settings list reached from MainActivity's options menu, its rows, and the password and
 * theme screens it opens (issue 3).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Delegates to a fresh MainScreenTest instance, so this class shares that class's per-test
	 * setup instead of repeating it.
	 */
	@Before
	public void clearPages() {
		new MainScreenTest().clearPages();
	}

	/**
	 * Clicks the preferences menu item and idles so the page switch runs. It checks that the
	 * activity title changed, then takes the list from the page shown; the cast fails if that page
	 * is not a SettingsFragment.
	 */
	static ListView openSettings(MainActivity a) {
		assertTrue(shadowOf(a).clickMenuItem(R.string.preferences));
		idle();
		assertEquals(a.getString(R.string.preferences), a.getTitle().toString());
		return ((SettingsFragment) page(a)).getListView();
	}

	/**
	 * Linear scan comparing item ids, so tests address rows by id rather than by position, which
	 * shifts when rows are hidden. It returns -1 when no row has the id, and the paid test relies
	 * on that to prove the buy row is gone.
	 */
	static int positionOf(ListView list, long id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItemId(i) == id)
				return i;
		return -1;
	}

	/**
	 * Builds a new view for the row without a recycled view, so the result reflects the adapter's
	 * current state, for example a checkbox after a toggle.
	 */
	static View row(ListView list, long id) {
		return list.getAdapter().getView(positionOf(list, id), null, list);
	}

	/**
	 * performItemClick takes the row view, its position and its id, the same triple the list hands
	 * to its click listener; the idle afterwards lets the resulting start or dialog complete.
	 */
	static void click(ListView list, long id) {
		int position = positionOf(list, id);
		list.performItemClick(row(list, id), position, id);
		idle();
	}

	/**
	 * Pops the next intent from the shadow's queue of started activities, so each call consumes
	 * one start; calls must follow clicks one for one or they read a stale intent.
	 */
	static String opened(MainActivity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * The private preferences file named ExpenseManagerProt, where the toggle rows, the theme
	 * screen and the password screen all write.
	 */
	static SharedPreferences prefs() {
		return app().getSharedPreferences("ExpenseManagerProt", Context.MODE_PRIVATE);
	}

	@Test
	public void rowsOpenTheirScreens() {
		MainActivity a = start().get();
		ListView list = openSettings(a);
		// Each pair maps a row id to the activity class that clicking it must start.
		Object[][] screens = {{1, CategoryListActivity.class}, {2, ReportSaveList.class}, {10, ExportImport.class},
				{15, SelectThemeActivity.class}};
		// Each iteration consumes its own intent through opened, so the next click's intent is the
		// next one in the queue.
		for (Object[] screen : screens) {
			click(list, (Integer) screen[0]);
			assertEquals(((Class<?>) screen[1]).getName(), opened(a));
		}
		// Row 4 starts a VIEW intent on the store page of the ads-free package instead of an
		// activity inside the app.
		click(list, 4);
		Intent buy = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=psv.apps.expmanadsfree", buy.getDataString());
		// Row 13 also starts a VIEW intent; only its action is checked here.
		click(list, 13);
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());

		// Row 16 shows an alert dialog instead of starting anything; its title and positive button
		// label identify it.
		click(list, 16);
		AlertDialog newVersion = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.new_version), shadowOf(newVersion).getTitle().toString());
		assertEquals(a.getString(R.string.download_new_version), newVersion.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Row 12 only shows a confirmation titled cleandatabase; no button is pressed, so no data
		// is removed.
		click(list, 12);
		assertEquals(a.getString(R.string.cleandatabase), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void toggleRowsStoreTheirSetting() {
		ListView list = openSettings(start().get());
		// Rows 7 and 11 are checkbox rows; one click each writes true under exitconfirm and
		// autobackup.
		click(list, 7);
		click(list, 11);
		assertTrue(prefs().getBoolean("exitconfirm", false));
		assertTrue(prefs().getBoolean("autobackup", false));
		// Rebuilding row 7 after the click shows its checkbox visible and checked, so the row view
		// reads the stored value back.
		CheckBox box = (CheckBox) row(list, 7).findViewById(R.id.preferenceCheck);
		assertEquals(View.VISIBLE, box.getVisibility());
		assertTrue(box.isChecked());
		// A second click writes false; reading with a default of true proves the key was written
		// and not just missing.
		click(list, 7);
		assertFalse(prefs().getBoolean("exitconfirm", true));
	}

	@Test
	public void lockedRowsWhileUnpaidAndInfoWithoutAdsFree() {
		MainActivity a = start().get();
		ListView list = openSettings(a);
		// While unpaid, rows 5, 6, 9 and 14 are disabled in the adapter and their summary is
		// replaced by reqadsfree drawn in the lightgrey colour.
		for (int id : new int[]{5, 6, 9, 14}) {
			assertFalse(list.getAdapter().isEnabled(positionOf(list, id)));
			TextView summary = (TextView) row(list, id).findViewById(R.id.summaryLabel);
			assertEquals(a.getString(R.string.reqadsfree), summary.getText().toString());
			assertEquals(a.getResources().getColor(R.color.lightgrey), summary.getCurrentTextColor());
		}
		// The buy row is present only in the unpaid state; the paid test expects -1 for it.
		assertTrue(positionOf(list, 4) >= 0);
		String info = ((TextView) row(list, 13).findViewById(R.id.summaryLabel)).getText().toString();
		// The info row summary is the version label, a space and the version, with no AdsFree mark
		// while unpaid.
		assertTrue(info, info.startsWith(a.getString(R.string.version) + " "));
		assertFalse(info, info.contains("AdsFree"));
	}

	@Test
	public void paidUnlocksRowsAndMarksInfo() {
		// paid() runs before the activity starts, so the list is built in the paid state from the
		// outset.
		paid();
		MainActivity a = start().get();
		ListView list = openSettings(a);
		assertEquals(-1, positionOf(list, 4));
		String info = ((TextView) row(list, 13).findViewById(R.id.summaryLabel)).getText().toString();
		assertTrue(info, info.contains(" AdsFree"));
		// Once paid, the password row shows its own summary instead of the reqadsfree notice.
		assertEquals(a.getString(R.string.setpasssummary),
				((TextView) row(list, 5).findViewById(R.id.summaryLabel)).getText().toString());
		// The same four ids as in the locked test, now enabled, each starting its screen.
		Object[][] screens = {{5, SetPassword.class}, {6, ExpManWidgetProperties.class}, {9, ExportCSVActivity.class},
				{14, DropBoxActivity.class}};
		for (Object[] screen : screens) {
			assertTrue(list.getAdapter().isEnabled(positionOf(list, (Integer) screen[0])));
			click(list, (Integer) screen[0]);
			assertEquals(((Class<?>) screen[1]).getName(), opened(a));
		}
	}

	@Test
	public void themeChoiceIsStoredAndRestartsHost() {
		// Built on its own, without MainActivity, so the preference clicks and the stored value
		// can be checked in isolation.
		SelectThemeActivity theme = Robolectric.buildActivity(SelectThemeActivity.class).setup().get();
		CheckBoxPreference holo = (CheckBoxPreference) theme.findPreference("holo");
		CheckBoxPreference blue = (CheckBoxPreference) theme.findPreference("blue");
		// Holo is checked when nothing is stored yet.
		assertTrue(holo.isChecked());
		// Preference.onClick is protected, so ReflectionHelpers calls it; it runs the same
		// handling as a tap.
		ReflectionHelpers.callInstanceMethod(blue, "onClick");
		assertTrue(blue.isChecked());
		assertFalse(holo.isChecked());
		// Choosing blue stores 2 under currentTheme, unchecks holo and sets RESULT_OK for the
		// caller.
		assertEquals(2, prefs().getInt("currentTheme", 0));
		assertEquals(Activity.RESULT_OK, shadowOf(theme).getResultCode());
		// Clicking the checked entry again leaves it checked, so the entries act as a single
		// choice, not as toggles.
		ReflectionHelpers.callInstanceMethod(blue, "onClick");
		assertTrue(blue.isChecked());

		// Host side: row 15 starts the theme screen for a result, and delivering RESULT_OK makes
		// MainActivity finish; only the finishing is asserted.
		MainActivity a = start().get();
		click(openSettings(a), 15);
		Intent request = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
	}

	/**
	 * A new SetPassword each time, so every screen reads the stored flag and value afresh.
	 */
	static SetPassword passwordScreen() {
		return Robolectric.buildActivity(SetPassword.class).setup().get();
	}

	/**
	 * Fills the old, new and retyped fields, presses the OK menu item and returns the latest
	 * toast, which is the only feedback this helper reports.
	 */
	static String save(SetPassword s, String old, String pass, String retype) {
		((EditText) s.findViewById(R.id.OldPassEditText)).setText(old);
		((EditText) s.findViewById(R.id.NewPassEditText)).setText(pass);
		((EditText) s.findViewById(R.id.RetNewPassEditText)).setText(retype);
		shadowOf(s).clickMenuItem(R.id.okmenuitem);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void setPasswordEnablesChangesAndDisables() {
		SetPassword s = passwordScreen();
		CheckBox enable = (CheckBox) s.findViewById(R.id.EnableProtCheckBox);
		// Checking the enable box turns on the new-password field.
		enable.setChecked(true);
		assertTrue(s.findViewById(R.id.NewPassEditText).isEnabled());
		((CheckBox) s.findViewById(R.id.ShowPassCheckBox)).setChecked(true);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((EditText) s.findViewById(R.id.NewPassEditText)).getInputType());
		// Empty fields give validDialog; mismatched new and retyped values give retypepassnotvalid
		// and store nothing.
		assertEquals(s.getString(R.string.validDialog), save(s, "", "", ""));
		assertEquals(s.getString(R.string.retypepassnotvalid), save(s, "", "abc", "abd"));
		assertFalse(prefs().getBoolean("p_enabled", false));
		// Matching values enable protection, show setpassenabled and finish the screen.
		assertEquals(s.getString(R.string.setpassenabled), save(s, "", "abc", "abc"));
		assertTrue(s.isFinishing());
		assertTrue(prefs().getBoolean("p_enabled", false));
		assertFalse("abc".equals(prefs().getString("p_value", "")));
		assertEquals("abc", AESObfuscator.getInstance(app()).unobfuscate(prefs().getString("p_value", "")));

		// A second screen reads the enabled flag back; a changed password needs the right old one,
		// so zzz is rejected and abc is accepted.
		s = passwordScreen();
		assertTrue(((CheckBox) s.findViewById(R.id.EnableProtCheckBox)).isChecked());
		assertEquals(s.getString(R.string.oldpassnotvalid), save(s, "zzz", "xyz", "xyz"));
		assertEquals(s.getString(R.string.setpassenabled), save(s, "abc", "xyz", "xyz"));
		assertEquals("xyz", AESObfuscator.getInstance(app()).unobfuscate(prefs().getString("p_value", "")));

		// Unchecking protection with the current password stores false for p_enabled.
		s = passwordScreen();
		((CheckBox) s.findViewById(R.id.EnableProtCheckBox)).setChecked(false);
		assertEquals(s.getString(R.string.setpassdisabled), save(s, "xyz", "", ""));
		assertFalse(prefs().getBoolean("p_enabled", true));
		// After that, starting MainActivity shows no dialog at all.
		start();
		assertEquals(0, ShadowDialog.getShownDialogs().size());
	}
}
