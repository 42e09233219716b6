package unnamed;

import android.view.MotionEvent;
import android.view.View;

class SpinnerTouchListener implements View.OnTouchListener {

	private final AddEditOperationFragment fragment;

	public SpinnerTouchListener(final AddEditOperationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Returning false lets the spinner still handle the touch and open.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fragment.spinnerTouched = true;
		}
		return false;
	}
}
