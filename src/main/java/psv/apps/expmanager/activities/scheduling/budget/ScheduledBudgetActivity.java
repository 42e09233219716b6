/*
 * Shows the scheduled budget list by adding ScheduledBudgetListFragment to the content root only
 * when no fragment is already there. registerReceiver and unregisterReceiver keep a running list
 * of the receivers passed through this activity, and onDestroy unregisters every receiver still in
 * that list before the activity is destroyed.
 */
package psv.apps.expmanager.activities.scheduling.budget;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import psv.apps.expmanager.core.utils.Utils;

import unnamed.ScheduledBudgetListFragment;

/**
 * Hosts ScheduledBudgetListFragment in the content root. Receivers registered through this activity are
 * tracked so that any still registered are removed in onDestroy.
 */
public class ScheduledBudgetActivity extends ActionBarActivity
{

    /**
     * Receivers registered through this activity and not yet unregistered; a receiver registered
     * twice appears twice.
     */
    private List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTheme(Utils.getThemeStyle(this));

        Utils.updateCurrentScreen(ScheduledBudgetActivity.class.getSimpleName());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentManager fm = getSupportFragmentManager();
        // Find the fragment which hosts item
        Fragment fragment = fm.findFragmentById(android.R.id.content);

        // After recreation the fragment manager already holds the earlier fragment, so adding only
        // on null avoids a second copy.
        if (fragment == null)
        {
            fragment = new ScheduledBudgetListFragment();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(android.R.id.content, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter)
    {
        receivers.add(receiver);
        return super.registerReceiver(receiver, filter);
    }


    @Override
    public void unregisterReceiver(BroadcastReceiver receiver)
    {
        // A receiver that is not in the list is ignored and never reaches the superclass.
        if (receivers.contains(receiver))
        {
            receivers.remove(receiver);
            super.unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Calls the superclass directly, so the list is not changed while it is iterated; it is
        // emptied afterwards.
        for (BroadcastReceiver receiver : receivers)
            super.unregisterReceiver(receiver);
        receivers.clear();
        super.onDestroy();
    }
}
