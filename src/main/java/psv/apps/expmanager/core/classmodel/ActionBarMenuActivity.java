/*
 * A base activity that applies the stored theme, reads an optional item id from the launching
 * intent and keeps a static version label. On a fresh start it calls Utils.al and builds the label
 * from the package's versionName, adding " AdsFree" when Utils.getAl returns true. After
 * recreation it restores the label from the saved bundle instead.
 */
package psv.apps.expmanager.core.classmodel;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

public abstract class ActionBarMenuActivity extends ActionBarActivity {
	public static String versionText = "";
	private int itemId = -1;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the label so it can be restored after recreation without rebuilding it.
		outState.putString("version", versionText);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Utils.getThemeStyle(this));
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			itemId = extras
					.getInt("psv.apps.expmanager.id", -1);
		}
		if (savedInstanceState == null) {
			Utils.al(this);
			PackageInfo pInfo = null;
			try {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			// If the package lookup fails, versionText keeps its previous value.
			if (pInfo != null) {
				versionText = getString(R.string.version) + " " + pInfo.versionName;
				if (Utils.getAl(this))
					versionText += " AdsFree";
			}
		} else {
			versionText = savedInstanceState
					.getString("version");
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}


}
