/*
 * Screen for adding, editing or copying an operation, laid out as tabs in a ViewPager. The info
 * tab is always present, and a repeat tab is added for new operations and for scheduled or copied
 * ones. The id, copy and scheduled extras are read once in onCreate and passed to both fragments
 * as arguments. Saving takes the operation from tab 0 and the repeat settings from tab 1, checks
 * the start date, sets the scheduled and date-changed flags, then saves or updates through
 * DataBase and closes. Broadcast receivers registered through this activity are tracked, so any
 * still registered are removed in onDestroy.
 */
package psv.apps.expmanager.activities.operations;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.AddEditOperationFragment;
import unnamed.RecurringSchedule;
import unnamed.RepeatDialogFragment;
import unnamed.TabPagerAdapter;

public class AddEditOperationActivity extends ActionBarActivity {
	private TitlePageIndicator pageIndicator;
	private ViewPager viewPager;

	private DataBase dataBase;
	private boolean copy;
	private boolean scheduled;

	private TabPagerAdapter tabAdapter;

	/**
	 * -1 means no operation was passed, so a new one is being added.
	 */
	private int operationId = -1;

	private List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Utils.getThemeStyle(this));
		setContentView(R.layout.tab_pager);
		Utils.updateCurrentScreen(AddEditOperationActivity.class.getSimpleName());

		dataBase = ExpManApp.getInstance().getDataBase();
		Bundle extras = getIntent().getExtras();
		// getExtras gives null for an intent without extras, so the starting intent must carry
		// them.
		operationId = extras.getInt("psv.apps.expmanager.id", -1);
		copy = extras.getBoolean("psv.apps.expmanager.copy", false);
		scheduled = extras.getBoolean("psv.apps.expmanager.scheduled", false);

		Bundle args = new Bundle();
		args.putInt("psv.apps.expmanager.id", operationId);
		args.putBoolean("psv.apps.expmanager.copy", copy);
		args.putBoolean("psv.apps.expmanager.scheduled", scheduled);
		args.putInt("psv.apps.expmanager.object_type", 0);
		// The AF flag is copied through unchanged, and a missing flag reads as false.
		args.putBoolean("psv.apps.expmanager.AF", extras.getBoolean("psv.apps.expmanager.AF"));

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		Utils.setEmbeddedTabs(actionBar, true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		viewPager = (ViewPager) findViewById(R.id.pager);

		tabAdapter = new TabPagerAdapter(this, actionBar, viewPager);
		tabAdapter.addTab(R.string.info, R.drawable.ic_action_about, AddEditOperationFragment.class, args);

		// Tab 1 exists only for a new operation, or for an existing one opened as scheduled or
		// copy. onOptionsItemSelected guards its repeat lookup with the same condition.
		if (operationId != -1) {
			if (scheduled || copy) {
				tabAdapter
				.addTab(R.string.schedulrepoperation, R.drawable.ic_action_rotate,
						RepeatDialogFragment.class, args);
			}
			if (!copy) {
				setTitle(R.string.editoperation);
			} else {
				setTitle(R.string.copyoperation);
			}
		}
		else {
			setTitle(R.string.addoperation);
			tabAdapter.addTab(R.string.operationproperties,R.drawable.ic_action_rotate,RepeatDialogFragment.class, args);
		}

		pageIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setOnPageChangeListener(tabAdapter);
		pageIndicator.setOnClickListener(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.savecancelmenu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.okmenuitem:
			// A null operation means the info tab could not form one, and the else branch then
			// brings tab 0 to the front.
			Operation operation = getInfoFragment().getOperation();

			if (operation != null) {
				RecurringSchedule repeatConfig = null;

				// Repeat settings are read only in the cases where the repeat tab was added.
				if (operationId == -1
						|| (scheduled || copy)) {
					repeatConfig = getPropertiesFragment().buildRepeat();
					// A ticked repeat box with an empty field keeps the screen open after the toast.
					if (repeatConfig == null && getPropertiesFragment().isRepeatChecked())
						break;
				}

				// A repeat config makes the operation scheduled, even when a plain one is being
				// edited. A null config leaves scheduled as the extras gave it.
				if (repeatConfig != null) {
					if (!isStartDateValid(operation, repeatConfig)) {
						Toast.makeText(this, R.string.datemustmore,Toast.LENGTH_LONG).show();
						getSupportActionBar().setSelectedNavigationItem(0);
						break;
					}
					else{
						scheduled = true;
					}
				} 

				// For a stored scheduled operation, records whether the date differs from the one
				// the info tab started with. For example, an unchanged date gives dateChanged
				// false.
				if(scheduled && operation.getId() != -1){
					if(operation.getDate().equals(getInfoFragment().getInitialDate())){
						operation.setDateChanged(false);
					}
					else{
						operation.setDateChanged(true);
					}
				}
				operation.setScheduled(scheduled);

				// If scheduled came from the extras and no config was built, the repeat is set to
				// null.
				if (scheduled) {
					operation.setRepeat(repeatConfig);
				}

				// Id -1 marks an operation not yet stored, so it is inserted. Any other id is
				// updated.
				if (operation.getId() == -1) {
					dataBase.save(operation);
				}
				else {
					dataBase.update(operation);
				}

				Toast.makeText(this, R.string.success, Toast.LENGTH_SHORT).show();
				this.finish();
			}
			else{
				getSupportActionBar().setSelectedNavigationItem(0);
			}

			break;

		case R.id.cancelmenuitem:
		case android.R.id.home:
			this.finish();

			break;
		}

		// Every handled case still reaches the superclass call.
		return super.onOptionsItemSelected(item);
	}

	// A new or re-dated recurring operation must not start before today.
	private boolean isStartDateValid(Operation operation, RecurringSchedule repeatConfig){
		// With no repeat config, or with a stored operation whose date is unchanged, the date is
		// not checked and the result stays true.
		boolean result = true;

		if(repeatConfig != null){
			Date currentTime = Utils.newDayCalendar().getTime();
			Date operationTime = operation.getDate();

			if(operation.getId() == -1 || !operationTime.equals(getInfoFragment().getInitialDate())){
				// The date passes when it equals or follows the time from newDayCalendar. An
				// earlier date fails, and onOptionsItemSelected then shows the datemustmore toast.
				if(!(operationTime.compareTo(currentTime) >= 0)){
					result = false;
				}
			}
		}

		return result;
	}

	public AddEditOperationFragment getInfoFragment() {
		// findFragmentByTag gives null until the pager has created the fragment for that tab.
		return (AddEditOperationFragment) getFragmentAt(0);
	}

	public RepeatDialogFragment getPropertiesFragment() {
		// Position 1 is the repeat tab, which exists only in the cases where onCreate adds it.
		return (RepeatDialogFragment) getFragmentAt(1);
	}

	// Pager fragments are tagged "android:switcher:<pagerId>:<position>".
	private Fragment getFragmentAt(int position) {
		return getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + viewPager.getId() + ":" + position);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Each receiver registered here is remembered so that onDestroy can remove it.
		receivers.add(receiver);
		return super.registerReceiver(receiver, filter);
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		// Only listed receivers are unregistered. A second call, or one for a receiver never
		// registered here, does nothing instead of letting the platform throw.
		if(receivers.contains(receiver)) {
			receivers.remove(receiver);
			super.unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onDestroy() {
		// Calls super directly, because this class's unregisterReceiver would remove entries from
		// the list during iteration.
		for(BroadcastReceiver receiver : receivers) {
			super.unregisterReceiver(receiver);
		}

		receivers.clear();

		super.onDestroy();
	}
}
