package unnamed;

import android.view.View;
import android.view.ViewGroup;

import psv.apps.expmanager.core.sortlistview.DragSortListView;

/**
 * Shrinks the dragged source row and the target row from their current heights down to their
 * collapsed heights as the animation runs.
 */
public class DragCollapseAnimator extends SlideAnimator {

	final DragSortListView listView;

	private int sourceCollapsedHeight = -1;

	private int targetCollapsedHeight = -1;

	private float childHeightSpan;

	private float otherChildHeightSpan;

	private int sourcePosition;

	private int targetPosition;

	private int savedFirstPosition;


	public DragCollapseAnimator(DragSortListView sortListView, float acceleretionRatio, int duration) {
		super(sortListView, acceleretionRatio, duration);
		this.listView = sortListView;
	}


	@Override
	public void onStart()
	{
		sourceCollapsedHeight = -1;
		targetCollapsedHeight = -1;
		sourcePosition = DragSortListView.l(listView);
		targetPosition = DragSortListView.m(listView);
		savedFirstPosition = DragSortListView.h(listView);
		DragSortListView.b(listView, 1);
		DragSortListView.n(listView);
	}

	@Override
	public void onUpdate(float fraction, float smoothFraction) {
		float remaining = 1.0F - smoothFraction;
		int firstVisible = listView.getFirstVisiblePosition();
		View sourceChild = listView.getChildAt(sourcePosition - firstVisible);

		if (sourceChild != null) {
			// Measured only once, on the first frame the row is on screen. onStart resets the
			// value to -1 so each run measures again.
			if (sourceCollapsedHeight == -1) {
				sourceCollapsedHeight = DragSortListView.b(listView, sourcePosition, sourceChild, false);
				childHeightSpan = sourceChild.getHeight() - sourceCollapsedHeight;
			}
			// Example: height 100 with collapsed 40 gives a span of 60, so at smoothFraction 0.5
			// the row is 30 + 40 = 70. The extra part is clamped to 1, so the row ends one pixel
			// above its collapsed height.
			int sourceHeight = Math.max((int)(remaining * childHeightSpan), 1);
			ViewGroup.LayoutParams lp = sourceChild.getLayoutParams();
			lp.height = sourceHeight + sourceCollapsedHeight;
			sourceChild.setLayoutParams(lp);
		}

		// When source and target are the same row, only that one row shrinks.
		if (targetPosition != sourcePosition) {
			// Returns null while the row is off screen, and that frame skips it.
			View targetChild = listView.getChildAt(targetPosition - firstVisible);

			if (targetChild != null) {
				if (targetCollapsedHeight == -1) {
					targetCollapsedHeight = DragSortListView.b(listView, targetPosition, targetChild, false);
					otherChildHeightSpan = targetChild.getHeight() - targetCollapsedHeight;
				}
				int targetHeight = Math.max((int)(remaining * otherChildHeightSpan), 1);
				ViewGroup.LayoutParams lp = targetChild.getLayoutParams();
				lp.height = targetHeight + targetCollapsedHeight;
				targetChild.setLayoutParams(lp);
			}
		}
	}

	@Override
	public void onStop() {
		DragSortListView.o(listView);
	}

}
