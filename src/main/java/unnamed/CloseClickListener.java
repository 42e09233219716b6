/*
 * Preference click handler that finishes the widget menu activity it was given.
 */
package unnamed;

import android.preference.Preference;

import psv.apps.expmanager.widget.WidgetContextMenuActivity;

/**
 * Widget menu entry "close": closes the menu.
 */
public class CloseClickListener implements Preference.OnPreferenceClickListener {
	final WidgetContextMenuActivity activity;

	public CloseClickListener(WidgetContextMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.finish();
		// Returning true tells the preference framework the click was handled here.
		return true;
	}
}
