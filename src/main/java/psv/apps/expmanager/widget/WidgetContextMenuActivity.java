/*
 * Shows a preference-style menu when the widget is tapped and wires each entry to its click
 * listener. A boolean extra from the widget's intent decides what is usable. When it is true, the
 * add-operation, categories, widget-settings and open-app entries are enabled and the unlock entry
 * is removed. When it is false, those four are disabled and only unlock and close respond.
 */
package psv.apps.expmanager.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.AddOperationClickListener;
import unnamed.ManageCategoriesClickListener;
import unnamed.WidgetPrefsClickListener;
import unnamed.OpenAppClickListener;
import unnamed.UnlockWidgetClickListener;
import unnamed.CloseClickListener;

public class WidgetContextMenuActivity extends PreferenceActivity
{
	private Context ctx;
	
	/**
	 * Returns the activity itself once onCreate has run; before that the field is still null.
	 */
	public static Context getContext(WidgetContextMenuActivity a){return a.ctx;};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Utils.updateCurrentScreen(WidgetContextMenuActivity.class.getSimpleName());
		addPreferencesFromResource(R.xml.widgetcontextmenu);
		Intent i=getIntent();
		Bundle b=i.getExtras();
		// Reads the flag that ExpManWidgetProvider puts on the click intent; Bundle.getBoolean
		// yields false for a missing key.
		boolean al=b.getBoolean("psv.apps.expmanager.AF");
		ctx = this;
		Preference aoefp=this.findPreference("addoperation");
		aoefp.setEnabled(al);
		aoefp.setOnPreferenceClickListener(new AddOperationClickListener(this, al));
		Preference mc=this.findPreference("managecategories");
		mc.setEnabled(al);
		mc.setOnPreferenceClickListener(new ManageCategoriesClickListener(this));
		Preference wp=this.findPreference("widgetprefs");
		wp.setEnabled(al);
		wp.setOnPreferenceClickListener(new WidgetPrefsClickListener(this));
		Preference oa=this.findPreference("openapp");
		oa.setEnabled(al);
		oa.setOnPreferenceClickListener(new OpenAppClickListener(this));
		Preference ulw=this.findPreference("unlockwidget");
		ulw.setOnPreferenceClickListener(new UnlockWidgetClickListener(this));
		PreferenceScreen ps=this.getPreferenceScreen();
		// The unlock entry already has its listener, but it stays on screen only when the flag is
		// false.
		if(al)ps.removePreference(ulw);
		Preference cl=this.findPreference("close");
		cl.setOnPreferenceClickListener(new CloseClickListener(this));
	}
}
