/*
 * A base activity that applies the stored theme, shows the up button and exposes two things: the
 * application's shared database, and the item id from the launching intent. The item id comes from
 * the "psv.apps.expmanager.id" extra and is -1 when it is absent.
 */
package psv.apps.expmanager.core.classmodel;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.utils.Utils;

public abstract class BaseActivity extends ActionBarActivity {

	private int itemId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Utils.getThemeStyle(this));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			itemId = extras
					.getInt("psv.apps.expmanager.id", -1);
		}
	}

	public DataBase getDataBase() {
		return ExpManApp.getInstance().getDataBase();
	}

	public int getItemId() {
		return itemId;
	}
}
