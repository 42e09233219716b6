/*
 * Hides the operation list while a filter runs and shows it again when the filter finishes.
 */
package unnamed;

class ListShownUpdater extends LoadingCallback {

	final OperationListFragment parent;

	ListShownUpdater(OperationListFragment parent) {
		this.parent = parent;
	}

	@Override
	void onFilterStarted() {
		parent.setListShown(false);
	}

	@Override
	void onFilterFinished() {
		// The reveal is animated only while the fragment is resumed; otherwise the list is shown
		// without animation.
		if (parent.isResumed()) {
			parent.setListShown(true);
		} else {
			parent.setListShownNoAnimation(true);
		}
	}

}
