/*
 * Hosts FilterFragment as the whole content view of a screen that edits a report filter and
 * returns it to its caller. On first creation the fragment gets the filter type and the filter
 * object from the launching intent. On recreation the fragment already exists, and only its filter
 * argument is replaced. Save stores the fragment's collected filter in the result with RESULT_OK,
 * while cancel and Up just close the screen.
 */
package psv.apps.expmanager.activities.reports.filter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.FilterFragment;
import android.support.v4.view.MenuItemCompat;

public class FilterDialogActivity extends ActionBarActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set theme
        setTheme(Utils.getThemeStyle(this));
        Utils.updateCurrentScreen(FilterDialogActivity.class.getSimpleName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Bundle extras = getIntent().getExtras();
        final FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the fragment, so a non-null
        // result here means it must not be added a second time.
        Fragment filterContents = fm
                .findFragmentById(android.R.id.content);
        if (filterContents == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            filterContents = new FilterFragment();
            final Bundle params = new Bundle();
            params.putInt("psv.apps.expmanager.FILTER_TYPE",
                    extras.getInt("psv.apps.expmanager.FILTER_TYPE"));
            params.putSerializable("filter", extras
                    .getSerializable("filter"));
            filterContents.setArguments(params);
            transaction.add(android.R.id.content, filterContents);
            transaction.commit();
        } else {
            // filter must be changed
            filterContents.getArguments().putSerializable("filter",
                    extras.getSerializable("filter"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The string resource ids double as menu item ids, and onOptionsItemSelected switches on
        // them. Order 0 puts save before cancel at order 2.
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.string.save, Menu.NONE,
                R.string.save).setIcon(R.drawable.ic_action_ok), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.string.cancel, Menu.NONE + 2,
                R.string.cancel).setIcon(R.drawable.ic_action_cancel), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.string.save:
                final Intent intent = new Intent();
                // The fragment found in the content view is assumed to be the FilterFragment added
                // in onCreate.
                intent.putExtra("filter", ((FilterFragment) getSupportFragmentManager()
                        .findFragmentById(android.R.id.content))
                        .collectFilter());
                // With no break, save falls through to the cancel case and also finishes. Cancel
                // and Up set no result, so the caller gets RESULT_CANCELED.
                setResult(RESULT_OK, intent);
            case R.string.cancel:
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
