/*
 * Thin holder for a framework AccessibilityNodeInfo; addAction writes straight through to the
 * wrapped node.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityNodeInfoWrapper {
    public final AccessibilityNodeInfo nodeInfo;

    public AccessibilityNodeInfoWrapper(AccessibilityNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public void addAction(int action) {
        this.nodeInfo.addAction(action);
    }
}
