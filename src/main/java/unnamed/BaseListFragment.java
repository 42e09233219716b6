package unnamed;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

/**
 * List fragment with its own layout, switching between a progress view and a list container.
 */
public class BaseListFragment extends ListFragment {
	private Boolean listShown = true;
	protected View progressView;
	protected View listContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			// no container, so there is no view to create
			return null;
		}
		
		// The layout must contain R.id.progress and R.id.listContainer, or later switching gets
		// null views.
		View result = inflater.inflate(R.layout.listform, container, false);
		progressView = result.findViewById(R.id.progress);
		listContainer = result.findViewById(R.id.listContainer);
		return result;
	}

	/**
	 * Switches between the list and the progress indicator, with animation.
	 * 
	 * @param shown
	 *            If true, the list view is shown; if false, the progress
	 *            indicator. The initial value is true.
	 */
	@Override
	public void setListShown(boolean shown) {
		setListVisibility(shown, true);
	}

	/**
	 * Like {@link #setListShown(boolean)}, but no animation is used when
	 * transitioning from the previous state.
	 */
	@Override
	public void setListShownNoAnimation(boolean shown) {
		setListVisibility(shown, false);
	}

	/**
	 * Acts only when the state changes, so repeated calls with the same value never re-animate. It
	 * needs the views from onCreateView.
	 */
	private void setListVisibility(boolean shown, boolean animate) {
		if (this.listShown != shown) {
			this.listShown = shown;
			Utils.switchViews(shown, animate, progressView, listContainer,
					this.getActivity());
		}
	}

}
