/*
 * Lets a view, which accepts only a framework View.AccessibilityDelegate, drive an
 * AccessibilityDelegate. Each override forwards straight to it, and node info is wrapped in an
 * AccessibilityNodeInfoWrapper on the way.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityDelegateBridge extends View.AccessibilityDelegate {
    public final AccessibilityDelegate delegate;

    public AccessibilityDelegateBridge(AccessibilityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.delegate.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        // Each call makes a new wrapper around the same framework node, so actions added through
        // it land on the node the framework passed in.
        this.delegate.onInitializeAccessibilityNodeInfo(host, new AccessibilityNodeInfoWrapper(info));
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return this.delegate.performAccessibilityAction(host, action, args);
    }
}
