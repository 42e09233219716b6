/*
 * Lets the user star accounts for the home-screen widget and stores the choice in a private
 * preferences file keyed by account id. onCreate builds one star checkbox per cached account, each
 * pre-checked from the stored value, and swaps in an empty view when there are no accounts. Save
 * reads the checkboxes back in the same order and rejects more than three stars; otherwise it
 * commits, notifies the widget and closes.
 */
package psv.apps.expmanager.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.EntityList;

public class ExpManWidgetProperties extends ActionBarActivity
{
	private LinearLayout accountList;
	private DataBase db;
	private SharedPreferences p;
	private SharedPreferences.Editor e;
	
//Initialization
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(Utils.getThemeStyle(this));
		super.onCreate(savedInstanceState);
		Utils.updateCurrentScreen(ExpManWidgetProperties.class.getSimpleName());
		setContentView(R.layout.widgetproperties);
		db=DataBase.getInstance(this);
		// ExpManWidgetProvider reads this same file: each key is an account id as text, and its
		// boolean says whether that account is starred.
		p=getSharedPreferences("psv.apps.expmanwidgetprefs",Context.MODE_PRIVATE);
		EntityList<Account> el = db.loadAllCached(Account.class);
		for(Account a: el)
		{
			CheckBox cb;
			cb = new CheckBox(this);
			cb.setButtonDrawable(android.R.drawable.btn_star);
			cb.setText(a.getName());
			cb.setChecked(p.getBoolean(String.valueOf(a.getId()),false));
			accountList=(LinearLayout)findViewById(R.id.AccountListLayout);
			accountList.addView(cb);						
		}
		if(el.isEmpty())
		{
			setContentView(R.layout.emptyview);
		}
	}
	
//Menu items
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.savecancelmenu,menu);
		return super.onCreateOptionsMenu(menu);
	}
	

//Menu items callbacks
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case R.id.okmenuitem:
			e=p.edit();
			// Clearing first drops the keys of accounts that no longer exist, so only the current
			// list is written.
			e.clear();
			int checkedCount=0;
			EntityList<Account> el = db.loadAllCached(Account.class);
			boolean checked;
			for(int i=0;i<el.size();i++)
			{
				// Child i is taken as the checkbox for account i, which relies on loadAllCached
				// giving the same order as when onCreate added the boxes.
				checked=((CheckBox)(accountList.getChildAt(i))).isChecked();
				e.putBoolean(String.valueOf(el.get(i).getId()), checked);
				if(checked)checkedCount++;
			}
			// With four or more stars nothing is committed and the screen stays open, so the user
			// can uncheck some and save again.
			if(checkedCount>3)Toast.makeText(this, R.string.mustless, Toast.LENGTH_LONG).show();
			else
			{
				e.commit();
				Utils.sendWidgetPreferenceChanged();
				finish();
			}
			break;
		case R.id.cancelmenuitem:
			finish();
			break;
		}
        return super.onOptionsItemSelected(item);
	}
}
