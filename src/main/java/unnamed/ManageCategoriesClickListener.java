/*
 * Returns from the widget menu to category management: it starts CategoryListActivity, then
 * finishes the menu activity. Returning true reports the preference click as handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import psv.apps.expmanager.activities.categories.CategoryListActivity;
import psv.apps.expmanager.widget.WidgetContextMenuActivity;

/**
 * Widget menu entry "manage categories": opens the category list, then closes the menu.
 */
public class ManageCategoriesClickListener implements Preference.OnPreferenceClickListener {
	final WidgetContextMenuActivity activity;

	public ManageCategoriesClickListener(WidgetContextMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The launch context comes from WidgetContextMenuActivity's static getContext helper
		// rather than from the activity itself.
		activity.startActivity(new Intent(WidgetContextMenuActivity.getContext(activity), CategoryListActivity.class));
		// Finishing after the launch keeps the transparent menu from staying behind the category
		// list.
		activity.finish();
		return true;
	}
}
