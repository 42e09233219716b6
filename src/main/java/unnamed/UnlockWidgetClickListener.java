package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import psv.apps.expmanager.widget.WidgetContextMenuActivity;

/**
 * Widget menu entry "unlock" (shown while not ads-free): opens the store page of the ads-free key,
 * then closes the menu.
 */
public class UnlockWidgetClickListener implements Preference.OnPreferenceClickListener {
	final WidgetContextMenuActivity activity;

	public UnlockWidgetClickListener(WidgetContextMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=psv.apps.expmanadsfree"));
		activity.startActivity(intent);
		activity.finish();
		return true;
	}
}
