/*
 * Screen for adding, editing or copying a budget, split into tabs held in a view pager. It has an
 * info tab, a filter tab and, for new, copied or scheduled budgets, a repeat tab, and every tab
 * gets the same argument bundle built from the launching intent. On save it takes the budget from
 * the info tab, the filter from the second tab and a schedule from the third, then saves or
 * updates the budget. It also tracks receivers registered through it, so any left are unregistered
 * when it is destroyed.
 */
package psv.apps.expmanager.activities.budgets;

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
import java.util.List;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.tables.BudgetDataTable;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.BudgetEditFragment;
import unnamed.FilterFragment;
import unnamed.RecurringSchedule;
import unnamed.RepeatDialogFragment;
import unnamed.ReportFilter;
import unnamed.TabPagerAdapter;

public class AddEditBudgetActivity extends ActionBarActivity {

    private TitlePageIndicator pageIndicator;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private DataBase dataBase;

    private int budgetId = -1;
    private boolean isCopy;
    private boolean isScheduled;

    private List<BroadcastReceiver> registeredReceivers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Utils.getThemeStyle(this));
        setContentView(R.layout.tab_pager);
        Utils.updateCurrentScreen(AddEditBudgetActivity.class.getSimpleName());

        dataBase = ExpManApp.getInstance().getDataBase();

        // The launching intent must carry extras here; the id defaults to -1, which marks a new
        // budget.
        Bundle extras = getIntent().getExtras();
        budgetId = extras.getInt("psv.apps.expmanager.id", -1);
        isCopy = extras.getBoolean("psv.apps.expmanager.copy", false);
        isScheduled = extras.getBoolean("psv.apps.expmanager.scheduled", false);

        Bundle args = new Bundle();
        args.putInt("psv.apps.expmanager.id", budgetId);
        args.putBoolean("psv.apps.expmanager.copy", isCopy);
        args.putBoolean("psv.apps.expmanager.scheduled", isScheduled);
        args.putInt("psv.apps.expmanager.object_type", 1);
        args.putInt("psv.apps.expmanager.FILTER_TYPE", 1);
        args.putBoolean("psv.apps.expmanager.AF", extras.getBoolean("psv.apps.expmanager.AF"));

        ActionBar bar = getSupportActionBar();

        bar.setDisplayHomeAsUpEnabled(true);

        Utils.setEmbeddedTabs(bar, true);

        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new TabPagerAdapter(this, bar, viewPager);

        // With at most three tabs, a limit of two keeps every tab's fragment alive whichever tab
        // is shown, so the save handler can find all of them by tag.
        viewPager.setOffscreenPageLimit(2);

        // Edited and copied budgets seed the filter tab with a copy of their stored settings.
        // Scheduled ones are looked up in the scheduled list rather than in the cached budget
        // list.
        if (budgetId != -1 || isCopy) {
            if (!isScheduled) {
                //regular budget
                Budget budget = dataBase.loadAllCached(Budget.class).findById(budgetId);
                args.putSerializable("filter", budget.getSettings().copy());
            } else {
                //scheduled budget
                Budget budget = dataBase.getTable(BudgetDataTable.class).loadScheduled(false).findById(budgetId);
                args.putSerializable("filter", budget.getSettings().copy());
            }
        }

        pagerAdapter.addTab(R.string.info, R.drawable.ic_action_about, BudgetEditFragment.class, args);
        pagerAdapter.addTab(R.string.preferences, R.drawable.ic_action_filter, FilterFragment.class, args);

        // The repeat tab, at position 2, is added in exactly the cases where the save handler
        // later reads it: new budgets, scheduled ones and copies.
        if (budgetId != -1) { //EDIT
            if (isScheduled || isCopy) {
                pagerAdapter.addTab(R.string.schedulrepoperation, R.drawable.ic_action_rotate, RepeatDialogFragment.class, args);
            }

            if (!isCopy) {
                setTitle(R.string.editbudget);
            } else {
                setTitle(R.string.copybudget);
            }
        } else { //ADD
            setTitle(R.string.addbudget);
            pagerAdapter.addTab(R.string.operationproperties, R.drawable.ic_action_rotate, RepeatDialogFragment.class, args);
        }

        pageIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        // The indicator takes over the pager's page listener, so the adapter receives page changes
        // through the indicator instead.
        pageIndicator.setOnPageChangeListener(pagerAdapter);
        pageIndicator.setOnClickListener(null);

        // Tab index 1 is the filter tab.
        if (getIntent().getBooleanExtra("showFilter", false)) {
            getSupportActionBar().setSelectedNavigationItem(1);
        }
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
            case android.R.id.home:
            case R.id.cancelmenuitem:
                finish();
                break;
            case R.id.okmenuitem:
                Budget budget = getInfoFragment().saveBudget();
                if (budget != null) {
                    ReportFilter filter = getPreferencesFragment().collectFilter();
                    budget.setSettings(filter);
                    // The budget currency is the first value of the "Currensies" filter entry
                    // parsed as an integer, e.g. ["2"] gives currency 2; the list must hold at
                    // least one value.
                    budget.setCurrency(Integer.valueOf(filter.getFilterValues("Currensies").get(0)));

                    RecurringSchedule rs = null;
                    // This is the same condition under which the repeat tab was added in onCreate,
                    // so getScheduleFragment is not called for plain edits, which have no such
                    // tab.
                    if (budgetId == -1 || isScheduled || isCopy) {
                        rs = getScheduleFragment().buildRepeat();
                        // A ticked repeat box with an empty field keeps the screen open after the toast.
                        if (rs == null && getScheduleFragment().isRepeatChecked())
                            break;
                    }
                    if (rs != null) {
                        budget.setScheduled(true);
                        budget.setSchedule(rs);
                    }

                    if (budget.getId() == -1) {
                        dataBase.save(budget);
                    } else {
                        dataBase.update(budget);
                    }

                    Toast.makeText(this, R.string.success, Toast.LENGTH_SHORT).show();

                    finish();
                } else {
                    // saveBudget returned null, so the info tab is shown again and the screen
                    // stays open.
                    getSupportActionBar().setSelectedNavigationItem(0); // switch to first tab
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public BudgetEditFragment getInfoFragment() {
        return (BudgetEditFragment) getPageFragment(0);
    }

    public FilterFragment getPreferencesFragment() {
        return (FilterFragment) getPageFragment(1);
    }

    public RepeatDialogFragment getScheduleFragment() {
        return (RepeatDialogFragment) getPageFragment(2);
    }

    /**
     * Looks pages up by the tag format FragmentPagerAdapter uses for its fragments, built from the
     * pager id and position; returns null if no fragment with that tag has been added.
     */
    private Fragment getPageFragment(int order) {
        String tag = "android:switcher:" + viewPager.getId() + ":" + order;
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Records every receiver registered through this activity so that onDestroy can unregister
        // any still present.
        registeredReceivers.add(receiver);
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Only receivers recorded here are passed on, since Android throws when asked to
        // unregister a receiver that is not registered.
        if (registeredReceivers.contains(receiver)) {
            registeredReceivers.remove(receiver);
            super.unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Calls super directly because this class's unregisterReceiver would remove items from the
        // list while it is being iterated, which throws ConcurrentModificationException.
        for (BroadcastReceiver r : registeredReceivers) {
            super.unregisterReceiver(r);
        }
        registeredReceivers.clear();
        super.onDestroy();
    }
}
