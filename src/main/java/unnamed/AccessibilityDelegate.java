package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * A view only takes a framework delegate, so it is given `bridge`; the framework's own default
 * delegate (`originalDelegate`) does the work a subclass does not override.
 */
public class AccessibilityDelegate {
    public final View.AccessibilityDelegate originalDelegate = new View.AccessibilityDelegate();
    public final AccessibilityDelegateBridge bridge = new AccessibilityDelegateBridge(this);

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.originalDelegate.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoWrapper info) {
        this.originalDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return this.originalDelegate.performAccessibilityAction(host, action, args);
    }
}
