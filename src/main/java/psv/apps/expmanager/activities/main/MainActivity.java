/*
 * Hosts the main menu fragment and swaps the page it picks into the content frame, optionally
 * behind a password dialog. When the "p_enabled" preference is set and the saved state is not
 * already unlocked, onCreate shows a dialog that cannot be cancelled. Its OK listener gets the
 * saved state and can build the screen later through the static initialize and setUnlocked.
 * Otherwise init runs at once. The unlocked flag and the title are saved across recreation, so a
 * recreated screen is not locked again. When the activity finishes, the cached page singletons are
 * cleared and an automatic backup may start.
 */
package psv.apps.expmanager.activities.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.main.menu.MainMenuFragment;
import psv.apps.expmanager.core.classmodel.ActionBarMenuActivity;
import psv.apps.expmanager.core.utils.Utils;
import psv.apps.expmanager.service.BackupService;

import unnamed.AccountsFragment;
import unnamed.BudgetListFragment;
import unnamed.CancelButtonListener;
import unnamed.DialogCancelListener;
import unnamed.DialogExitListener;
import unnamed.HomeFragment;
import unnamed.IndexCallback;
import unnamed.MainMenuItems;
import unnamed.OperationListFragment;
import unnamed.PasswordCheckListener;
import unnamed.ReportListFragment;
import unnamed.SettingsFragment;

/**
 * Launcher screen: the main menu beside the page it selects. With a password set, the screen is
 * built only after the password dialog accepts it.
 */
public class MainActivity extends ActionBarMenuActivity implements IndexCallback {
	private SharedPreferences preferences;
	private Dialog passwordDialog;
	private boolean unlocked;
	private MainMenuFragment menuFragment;

	/**
	 * Static accessors let the password listener classes read the preferences and the dialog, and
	 * finish the unlock.
	 */
	public static SharedPreferences getPreferences(MainActivity activity) {
		return activity.preferences;
	}

	public static Dialog getPasswordDialog(MainActivity activity) {
		return activity.passwordDialog;
	}

	public static void initialize(MainActivity activity, Bundle savedInstanceState) {
		activity.init(savedInstanceState);
	}

	public static void setUnlocked(MainActivity activity, boolean unlocked) {
		activity.unlocked = unlocked;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.updateCurrentScreen(MainActivity.class.getSimpleName());
		preferences = getSharedPreferences("ExpenseManagerProt", MODE_PRIVATE);
		// True only when an earlier instance saved itself as unlocked; a fresh launch starts
		// locked.
		unlocked = savedInstanceState != null && savedInstanceState.getBoolean("unlocked");
		if (preferences.getBoolean("p_enabled", false) && !unlocked) {
			passwordDialog = new Dialog(this);
			passwordDialog.setTitle(R.string.passwordprot);
			passwordDialog.setContentView(R.layout.password_dialog);
			// Not cancelable, so back or an outside tap cannot skip the check; only the two
			// buttons act on it.
			passwordDialog.setCancelable(false);
			EditText passwordField = (EditText) passwordDialog.findViewById(R.id.passwordField);
			passwordDialog.findViewById(R.id.passwordOkButton).setOnClickListener(new PasswordCheckListener(this, passwordField, savedInstanceState));
			passwordDialog.findViewById(R.id.passwordCancelButton).setOnClickListener(new CancelButtonListener(this));
			passwordDialog.show();
		} else {
			init(savedInstanceState);
			// Set after init so the next onSaveInstanceState records the screen as open.
			unlocked = true;
		}
	}

	private void init(Bundle savedInstanceState) {
		setContentView(R.layout.main);
		menuFragment = (MainMenuFragment) getSupportFragmentManager().findFragmentById(R.id.main_menu);
		// The menu fragment shows its first page itself on a fresh start.
		if (savedInstanceState == null)
			showStartTab();
		else
			setTitle(savedInstanceState.getCharSequence("title"));
	}

	/**
	 * "startTab" is a position in MainMenuItems.items (3 = budgets, from the budget notification).
	 */
	private void showStartTab() {
		// -1 when the extra is absent, in which case no item is selected here.
		int startTab = getIntent().getIntExtra("startTab", -1);
		if (startTab >= 0)
			menuFragment.selectItem(startTab);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the old one so showStartTab reads its extra; while locked
		// nothing is shown yet.
		setIntent(intent);
		if (unlocked)
			showStartTab();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("unlocked", unlocked);
		outState.putCharSequence("title", getTitle());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onIndex(int id) {
		// Ids 1 to 5 map to the cached page singletons, and the title comes from the menu item
		// with the same id.
		Fragment page = null;
		switch (id) {
			case 1:
				page = HomeFragment.getInstance();
				break;
			case 2:
				page = OperationListFragment.getInstance();
				break;
			case 3:
				page = AccountsFragment.getInstance();
				break;
			case 4:
				page = BudgetListFragment.getInstance();
				break;
			case 5:
				page = ReportListFragment.getInstance();
				break;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, page).commit();
		setTitle(MainMenuItems.itemsById.get(id).getTitleId());
	}

	public OperationListFragment getOperationsPage() {
		return OperationListFragment.getInstance();
	}

	public void showOperations() {
		// Menu positions run one below the onIndex ids: position 1 leads to id 2, the operations
		// page, as start tab 3 leads to id 4, budgets.
		menuFragment.selectItem(1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.string.preferences, 100, R.string.preferences);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.string.preferences) {
			// Settings replace the current page in the same frame instead of opening a new screen;
			// order 100 places the item after lower-ordered entries.
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();
			setTitle(R.string.preferences);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// With "exitconfirm" set, back asks first, and the dialog's listeners decide whether to
		// leave.
		if (preferences.getBoolean("exitconfirm", false)) {
			new AlertDialog.Builder(this).setMessage(R.string.confirmbeforeexit)
					.setPositiveButton(R.string.yes, new DialogExitListener(this))
					.setNegativeButton(R.string.no, new DialogCancelListener(this)).show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a real finish, not a configuration change, drops the cached pages and may start the
		// automatic backup.
		if (isFinishing()) {
			HomeFragment.clearInstance();
			OperationListFragment.clearInstance();
			AccountsFragment.clearInstance();
			BudgetListFragment.clearInstance();
			ReportListFragment.clearInstance();
			if (preferences.getBoolean("autobackup", false))
				startService(new Intent(this, BackupService.class));
		}
	}
}
