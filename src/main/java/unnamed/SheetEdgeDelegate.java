/*
 * Geometry of a sheet attached to one parent edge. Subclasses turn the sheet's left position into
 * a slide offset and report the collapsed, expanded, hidden and resting positions. They use fling
 * velocities to decide whether a release hides the sheet or settles it elsewhere, and they adjust
 * sibling margins to the sheet's left and right bounds.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * The sheet's geometry for the edge it is attached to; offsets are x positions in the parent.
 */
public abstract class SheetEdgeDelegate {
    public abstract float calculateSlideOffset(int left);

    public abstract int getChildMargin(ViewGroup.MarginLayoutParams params);

    public abstract int getCollapsedOffset();

    public abstract int getExpandedOffset();

    public abstract int getHiddenOffset();

    public abstract int getParentEdge(CoordinatorLayout parent);

    public abstract int getRestingOffset();

    public abstract int getSettleOffsetFor(View child);

    public abstract int getSwipeDirection();

    public abstract boolean isDraggingOutward(float velocity);

    public abstract boolean isSwipeVelocityFast(float velocity, float otherVelocity);

    public abstract boolean shouldHide(View child, float velocity);

    public abstract boolean shouldSettleToHidden(View child);

    public abstract void updateSiblingMargins(ViewGroup.MarginLayoutParams params, int sheetLeft, int sheetRight);
}
