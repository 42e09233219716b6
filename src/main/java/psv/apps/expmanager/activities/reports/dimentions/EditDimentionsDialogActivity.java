/*
 * Hosts ReorderFragment in the activity's root content view, with an up button that simply
 * finishes the screen.
 */
package psv.apps.expmanager.activities.reports.dimentions;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import psv.apps.expmanager.core.utils.Utils;

import unnamed.ReorderFragment;

/**
 * Shows ReorderFragment, which reads the "grList" extra and returns the reordered list.
 */
public class EditDimentionsDialogActivity extends ActionBarActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set theme
        setTheme(Utils.getThemeStyle(this));
        Utils.updateCurrentScreen(EditDimentionsDialogActivity.class.getSimpleName());
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment already exists and is reused.
        if (fm.findFragmentById(android.R.id.content) == null) {
            // The fragment fills the root content view, so no layout file is set.
            fm.beginTransaction().add(android.R.id.content, new ReorderFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
