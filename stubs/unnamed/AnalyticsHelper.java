// Stand-in for the Google Analytics (Play Services) entry point, not the real library: Google Analytics
// is not served on Maven Central. It keeps the settings the app makes and hands out local trackers.
package unnamed;

import android.content.Context;

public class AnalyticsHelper {
	private static AnalyticsHelper instance;
	private int dispatchInterval;

	public static synchronized AnalyticsHelper getInstance(Context context) {
		if (instance == null) instance = new AnalyticsHelper();
		return instance;
	}

	public AnalyticsHelper getConfig() {
		return this;
	}

	public void setDispatchInterval(int seconds) {
		dispatchInterval = seconds;
	}

	public AnalyticsTracker newTracker(int configResId) {
		return new AnalyticsTracker();
	}
}
