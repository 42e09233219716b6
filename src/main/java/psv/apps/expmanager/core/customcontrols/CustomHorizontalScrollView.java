/*
 * A horizontal scroll view that does not take horizontal drags it cannot use, so an enclosing view
 * can handle them. onInterceptTouchEvent records the down point. On a mostly horizontal move it
 * sets interceptBlocked when the content fits the view or is already at the edge in the drag
 * direction. While that flag is set, onTouchEvent returns false.
 */
package psv.apps.expmanager.core.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
	private boolean interceptBlocked = false;
	private float startX;
	private float startY;

	public CustomHorizontalScrollView(Context context) {
		super(context);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Returns to the left edge on every layout pass, so an earlier scroll offset does not
		// carry over.
		scrollTo(0, 0);
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return interceptBlocked ? false : super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean res = false;
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN: {
			startX = event.getX();
			startY = event.getY();
			// Each new gesture starts unblocked.
			interceptBlocked = false;
			break;
		}

		case MotionEvent.ACTION_MOVE: {

			float deltaX = event.getX() - startX;
			float deltaY = event.getY() - startY;

			if (Math.abs(deltaX) > Math.abs(deltaY) && deltaX != 0.0f) {

				// check for scrollability
				// If we are at the left or right edge and trying to scroll
				// past it, return false now and allow the event to
				// propagate to the parent view
				int childWidth = getChildAt(0).getWidth();
				int width = getWidth();

				if (childWidth > width) {
					int scrollX = getScrollX();
					// A drag to the left is blocked once scrollX + width reaches childWidth; for
					// example, width 300 and child 500 hit the right edge at scrollX 200. A drag
					// to the right is blocked at scrollX 0.
					if ((deltaX < 0 && (scrollX + width >= childWidth)) || (deltaX > 0 && scrollX <= 0)) {
						interceptBlocked = true;
						return res;
					} else {
						interceptBlocked = false;
					}
				} else {
					interceptBlocked = true;
				}
			}
			break;
		}
		}
		res = super.onInterceptTouchEvent(event);

		return res;
	}

}
