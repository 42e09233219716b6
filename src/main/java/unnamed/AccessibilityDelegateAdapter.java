/*
 * Adapts the platform accessibility delegate to a helper object. Each overridden callback passes
 * its arguments unchanged to the helper method of the same name, and returns the helper's result
 * where the callback has one. The adapter keeps no state of its own apart from the helper
 * reference, so all accessibility behaviour comes from the helper.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

final class AccessibilityDelegateAdapter extends View.AccessibilityDelegate {
    /**
     * Receives every forwarded call. It is set once in the constructor and never replaced.
     */
    final AccessibilityDelegateBridge helper;

    AccessibilityDelegateAdapter(AccessibilityDelegateBridge helper) {
        this.helper = helper;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return this.helper.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.helper.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        this.helper.onInitializeAccessibilityNodeInfo(host, info);
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        this.helper.onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return this.helper.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        this.helper.sendAccessibilityEvent(host, eventType);
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        this.helper.sendAccessibilityEventUnchecked(host, event);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        // The helper's result is cast to the platform provider type. A null result passes through
        // the cast, but an object of any other type would throw ClassCastException here.
        return (AccessibilityNodeProvider) this.helper.getAccessibilityNodeProvider(host);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return this.helper.performAccessibilityAction(host, action, args);
    }
}
