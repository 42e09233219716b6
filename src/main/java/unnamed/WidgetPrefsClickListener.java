package unnamed;

import android.content.Intent;
import android.preference.Preference;

import psv.apps.expmanager.widget.ExpManWidgetProperties;
import psv.apps.expmanager.widget.WidgetContextMenuActivity;

/**
 * Widget menu entry "widget settings": opens the choice of widget accounts, then closes the menu.
 */
public class WidgetPrefsClickListener implements Preference.OnPreferenceClickListener {
	final WidgetContextMenuActivity activity;

	public WidgetPrefsClickListener(WidgetContextMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(WidgetContextMenuActivity.getContext(activity), ExpManWidgetProperties.class));
		activity.finish();
		return true;
	}
}
