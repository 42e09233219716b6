// Stand-in for the Google Analytics screen-view hit builder, not the real library: builds the hit
// as a plain map.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ScreenViewHitBuilder {
	public Map<String, String> build() {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "screenview");
		return hit;
	}
}
