package unnamed;

import android.content.Context;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

/**
 * PreferenceItem that is used for displaying items that are "Ads Locked" which means that
 * their features will not work until user unlocks the application
 */
public class AdsLockedPreferenceItem extends PreferenceItem {

	public AdsLockedPreferenceItem(Context ctx, int id, int icon, int title, int summary) {
		super(ctx, id, icon, title, summary);
	}

	/**
	 * @see PreferenceItem#getSummary()
	 */
	@Override
	public int getSummary() {
		// While getAl is false the ads-free-required text is always returned, so the summary line
		// shows whatever summary was given.
		if (Utils.getAl(context))
			return super.getSummary();
		else
			return R.string.reqadsfree;
	}

}
