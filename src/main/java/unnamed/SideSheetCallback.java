/*
 * Supplies the edge-specific geometry for a side sheet: side 0 anchors it to the left edge and any
 * other value to the right. Every override switches on side, and most read the behavior's
 * parentWidth, childWidth, innerMargin, parentInnerEdge or hideFriction, so those fields must be
 * current before a call. The hidden, expanded and slide values are horizontal left coordinates of
 * the sheet. The slide offset maps left onto 0 to 1 between hidden and expanded, and the settle
 * and hide tests choose between those positions after a drag.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetCallback extends SheetEdgeDelegate {
    /**
     * 0 selects the left-edge geometry; every other value, not just 1, takes the right-edge
     * branches.
     */
    public final int side;
    public final SideSheetBehavior behavior;

    public SideSheetCallback(SideSheetBehavior behavior, int side) {
        this.side = side;
        this.behavior = behavior;
    }

    @Override
    public final float calculateSlideOffset(int left) {
        switch (side) {
            case 0:
                {
                    float hiddenOffset = this.getHiddenOffset();
                    // Gives 0 when hidden and 1 when expanded. With childWidth 300, innerMargin 0
                    // and parentInnerEdge 0, hidden is -300 and expanded 0, so left of -150 yields
                    // 0.5.
                    return (left - hiddenOffset) / (this.getExpandedOffset() - hiddenOffset);
                }
            default:
                {
                    float parentWidth = this.behavior.parentWidth;
                    // The right side measures from parentWidth, which is also its hidden offset.
                    // With parentWidth 1000 and expanded 700, left of 850 yields 0.5; a zero
                    // childWidth plus innerMargin makes the divisor zero.
                    return (parentWidth - left) / (parentWidth - this.getExpandedOffset());
                }
        }
    }

    @Override
    public final int getChildMargin(ViewGroup.MarginLayoutParams params) {
        switch (side) {
            case 0:
                return params.leftMargin;
            default:
                return params.rightMargin;
        }
    }

    @Override
    public final int getCollapsedOffset() {
        switch (side) {
            case 0:
                return this.behavior.innerMargin;
            default:
                return this.behavior.parentWidth;
        }
    }

    @Override
    public final int getExpandedOffset() {
        switch (side) {
            case 0:
                return Math.max(0, this.behavior.parentInnerEdge + this.behavior.innerMargin);
            default:
                return Math.max(0, this.behavior.parentWidth - this.behavior.childWidth - this.behavior.innerMargin);
        }
    }

    @Override
    public final int getHiddenOffset() {
        switch (side) {
            case 0:
                return -this.behavior.childWidth - this.behavior.innerMargin;
            default:
                return this.behavior.parentWidth;
        }
    }

    @Override
    public final int getParentEdge(CoordinatorLayout parent) {
        switch (side) {
            case 0:
                return parent.getLeft();
            default:
                return parent.getRight();
        }
    }

    @Override
    public final int getRestingOffset() {
        switch (side) {
            case 0:
                return -this.behavior.childWidth;
            default:
                return this.getExpandedOffset();
        }
    }

    @Override
    public final int getSettleOffsetFor(View child) {
        switch (side) {
            case 0:
                return child.getRight() + this.behavior.innerMargin;
            default:
                return child.getLeft() - this.behavior.innerMargin;
        }
    }

    @Override
    public final int getSwipeDirection() {
        switch (side) {
            case 0:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public final boolean isDraggingOutward(float velocity) {
        switch (side) {
            case 0:
                return velocity > 0f;
            default:
                return velocity < 0f;
        }
    }

    @Override
    public final boolean isSwipeVelocityFast(float velocity, float otherVelocity) {
        switch (side) {
            case 0:
                return Math.abs(velocity) > Math.abs(otherVelocity) && Math.abs(velocity) > 500f;
            default:
                return Math.abs(velocity) > Math.abs(otherVelocity) && Math.abs(velocity) > 500f;
        }
    }

    @Override
    public final boolean shouldHide(View child, float velocity) {
        float edge;
        switch (side) {
            case 0:
                edge = child.getLeft();
                return Math.abs(velocity * this.behavior.hideFriction + edge) > 0.5f;
            default:
                edge = child.getRight();
                return Math.abs(velocity * this.behavior.hideFriction + edge) > 0.5f;
        }
    }

    @Override
    public final boolean shouldSettleToHidden(View child) {
        switch (side) {
            case 0:
                return child.getRight() < (this.getExpandedOffset() - this.getHiddenOffset()) / 2;
            default:
                return child.getLeft() > (this.getExpandedOffset() + this.behavior.parentWidth) / 2;
        }
    }

    @Override
    public final void updateSiblingMargins(ViewGroup.MarginLayoutParams params, int sheetLeft, int sheetRight) {
        switch (side) {
            case 0:
                if (sheetLeft <= this.behavior.parentWidth) {
                    params.leftMargin = sheetRight;
                }
                return;
            default:
                {
                    int parentWidth = this.behavior.parentWidth;
                    if (sheetLeft <= parentWidth) {
                        params.rightMargin = parentWidth - sheetLeft;
                    }
                    return;
                }
        }
    }
}
