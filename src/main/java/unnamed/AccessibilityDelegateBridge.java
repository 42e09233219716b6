/*
 * Declares accessibility callbacks in which every method takes the host view as an explicit
 * argument, so one implementation can act for any view it is given.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

public interface AccessibilityDelegateBridge {
	/**
	 * The node provider and the node info are typed as Object, which leaves their concrete classes
	 * to each implementation.
	 */
	Object getAccessibilityNodeProvider(View host);

	void sendAccessibilityEvent(View host, int eventType);

	void onInitializeAccessibilityNodeInfo(View host,
	                                       Object info);

	boolean performAccessibilityAction(View host, int action, Bundle args);

	boolean dispatchPopulateAccessibilityEvent(View host,
	                                           AccessibilityEvent event);

	boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
	                                        AccessibilityEvent event);

	void onPopulateAccessibilityEvent(View host, AccessibilityEvent event);

	void onInitializeAccessibilityEvent(View host, AccessibilityEvent event);

	void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event);
}
