package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import psv.apps.expmanager.R;

/**
 * Touch listener for spinners: an empty spinner shows a toast and consumes the touch.
 */
public class DefaultTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && ((Spinner) view).getCount() == 0) {
			Toast.makeText(view.getContext(), R.string.emptylist, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
}
