/*
 * A view pager that lets CustomHorizontalScrollView children keep horizontal drags. It reports
 * such a child as able to scroll, except when dx is positive and the child's scroll offset is 0.
 * In that case the default check decides whether the pager gets the drag.
 */
package psv.apps.expmanager.core.customcontrols;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {               
        if (v instanceof CustomHorizontalScrollView) {
            if (dx > 0 && v.getScrollX() == 0) {                     
                return super.canScroll(v, checkV, dx, x, y);
            } else {
                return true;
            }
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
	}

	
}
