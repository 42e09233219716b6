/*
 * Treats the DropBox preference as a link toggle: when linked, it unlinks; otherwise it starts
 * authentication through the API session.
 */
package unnamed;

import android.preference.Preference;

import psv.apps.expmanager.activities.preferences.DropBoxActivity;

public class DropBoxToggleListener implements Preference.OnPreferenceChangeListener {

	final DropBoxActivity activity;

	public DropBoxToggleListener(DropBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (DropBoxActivity.isLinked(activity))
			DropBoxActivity.unlink(activity);
		else
			DropBoxActivity.getApi(activity).getSession().startAuthentication(activity);
		// Returning false stops the preference from saving newValue. The row's stored state
		// therefore does not change from this toggle alone.
		return false;
	}
}
