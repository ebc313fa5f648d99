/*
 * Supplies accessibility data and actions for a RecyclerView by consulting its layout manager.
 * Event and node-info setup add scroll state and collection size. performAccessibilityAction turns
 * scroll-forward and scroll-backward requests into a smooth scroll of one padded page. Every path
 * skips the layout manager when adapter updates are pending or none is set.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewAccessibilityDelegate extends AccessibilityDelegate {
    public final ItemDelegate itemDelegate;
    public final RecyclerView recyclerView;

    public RecyclerViewAccessibilityDelegate(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.itemDelegate = new ItemDelegate(this);
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = this.recyclerView;
            // Skipped while recyclerView.hasPendingAdapterUpdates() is true or no layout manager is set. The event then
            // carries only what the superclass filled in.
            if (!recyclerView.hasPendingAdapterUpdates() && ((RecyclerView) view).getLayoutManager() != null) {
                ((RecyclerView) view).getLayoutManager().onInitializeAccessibilityEvent(accessibilityEvent);
            }
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoWrapper accessibilityNodeInfoWrapper) {
        AccessibilityNodeInfo accessibilityNodeInfo = accessibilityNodeInfoWrapper.nodeInfo;
        // Base node info is filled in by originalDelegate first, and the scroll actions and
        // collection info below are added on top of it.
        this.originalDelegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        RecyclerView recyclerView = this.recyclerView;
        if (!recyclerView.hasPendingAdapterUpdates() && recyclerView.getLayoutManager() != null) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            RecyclerView ownerView = layoutManager.recyclerView;
            State state = ownerView.mState;
            Recycler recycler = ownerView.mRecycler;
            // Backward scrolling is tested on ownerView and the rest on targetView. Both are read
            // from layoutManager.recyclerView, so they name the same view.
            boolean canScrollVertically = ownerView.canScrollVertically(-1);
            RecyclerView targetView = layoutManager.recyclerView;
            // Each scroll action is offered only if either axis can move that way, and either one
            // marks the node scrollable.
            if (canScrollVertically || targetView.canScrollHorizontally(-1)) {
                accessibilityNodeInfoWrapper.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                accessibilityNodeInfo.setScrollable(true);
            }
            if (targetView.canScrollVertically(1) || targetView.canScrollHorizontally(1)) {
                accessibilityNodeInfoWrapper.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                accessibilityNodeInfo.setScrollable(true);
            }
            // Rows and columns come from the layout manager. The collection is flat (not
            // hierarchical) and has no selection mode.
            accessibilityNodeInfo.setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(layoutManager.getRowCountForAccessibility(state, recycler), layoutManager.getColumnCountForAccessibility(state, recycler), false, AccessibilityNodeInfo.CollectionInfo.SELECTION_MODE_NONE));
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int action, Bundle bundle) {
        // The superclass gets the first chance at the action, and only actions it does not consume
        // reach the scroll logic below.
        if (super.performAccessibilityAction(view, action, bundle)) {
            return true;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView.hasPendingAdapterUpdates() || recyclerView.getLayoutManager() == null) {
            return false;
        }
        LayoutManager layoutManager = recyclerView.getLayoutManager();
        State state = layoutManager.recyclerView.mState;
        int verticalScroll = 0;
        int horizontalScroll = 0;
        // Only ACTION_SCROLL_FORWARD and ACTION_SCROLL_BACKWARD set a distance. Any other action
        // leaves both at 0 and so returns false below.
        if (action != AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                RecyclerView ownerView = layoutManager.recyclerView;
                if (ownerView.canScrollVertically(-1)) {
                    // One page is the layout manager's height minus top and bottom padding,
                    // negated to move back. Example: height 1000 with padding 16 and 24 gives
                    // -960.
                    verticalScroll = -(layoutManager.height - layoutManager.getPaddingTop() - layoutManager.getPaddingBottom());
                }
                if (layoutManager.recyclerView.canScrollHorizontally(-1)) {
                    horizontalScroll = -(layoutManager.width - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight());
                }
            }
        } else {
            RecyclerView ownerView = layoutManager.recyclerView;
            if (ownerView.canScrollVertically(1)) {
                // The forward distance is the same padded page size, but positive. For example,
                // width 720 with left and right padding of 8 each gives 704 horizontally.
                verticalScroll = (layoutManager.height - layoutManager.getPaddingTop()) - layoutManager.getPaddingBottom();
            }
            if (layoutManager.recyclerView.canScrollHorizontally(1)) {
                horizontalScroll = (layoutManager.width - layoutManager.getPaddingLeft()) - layoutManager.getPaddingRight();
            }
        }
        // Neither axis can move in the requested direction, so the action is reported as not
        // handled.
        if (verticalScroll == 0 && horizontalScroll == 0) {
            return false;
        }
        // The horizontal distance is passed first and the vertical second. When both axes can
        // move, one call scrolls both.
        layoutManager.recyclerView.smoothScrollBy(horizontalScroll, verticalScroll, true);
        return true;
    }
}
