/*
 * A vertical scroll view that jumps back to the top before every layout pass, discarding any
 * earlier scroll position each time it is laid out.
 */
package psv.apps.expmanager.core.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		scrollTo(0, 0);
		super.onLayout(changed, l, t, r, b);
	}

}
