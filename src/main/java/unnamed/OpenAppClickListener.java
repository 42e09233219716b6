/*
 * Starts MainActivity from the widget menu using the context returned by
 * WidgetContextMenuActivity.getContext, then finishes the menu activity.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.widget.WidgetContextMenuActivity;

/**
 * Widget menu entry "open app": opens the main screen, then closes the menu.
 */
public class OpenAppClickListener implements Preference.OnPreferenceClickListener {
	final WidgetContextMenuActivity activity;

	public OpenAppClickListener(WidgetContextMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(WidgetContextMenuActivity.getContext(activity), MainActivity.class));
		// Without finish the menu would stay open behind the main screen.
		activity.finish();
		// True tells the preference framework that this listener consumed the click.
		return true;
	}
}
