package unnamed;

import android.content.Intent;
import android.preference.Preference;

import psv.apps.expmanager.activities.operations.AddEditOperationActivity;
import psv.apps.expmanager.widget.WidgetContextMenuActivity;

/**
 * Widget menu entry "add operation": opens the operation editor with the ads-free flag, then closes
 * the menu.
 */
public class AddOperationClickListener implements Preference.OnPreferenceClickListener {
	final WidgetContextMenuActivity activity;
	final boolean al;

	public AddOperationClickListener(WidgetContextMenuActivity activity, boolean al) {
		this.activity = activity;
		this.al = al;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent i = new Intent(WidgetContextMenuActivity.getContext(activity), AddEditOperationActivity.class);
		i.putExtra("psv.apps.expmanager.AF", al);
		activity.startActivity(i);
		activity.finish();
		return true;
	}
}
