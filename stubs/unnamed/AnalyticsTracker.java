// Stand-in for the Google Analytics tracker, not the real library: it sends nothing anywhere, it
// only logs each hit locally (tag "Analytics") while enabled.
package unnamed;

import android.util.Log;

import java.util.Map;

public class AnalyticsTracker {
	private boolean enabled;
	private String screenName;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		if (enabled) Log.d("Analytics", screenName + " " + hit);
	}
}
