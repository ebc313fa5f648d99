/*
 * Records the left and top of an item holder's view, both relative to that view's parent.
 */
package unnamed;

import android.view.View;

public final class ViewBounds {
    public int left;
    public int top;

    public void captureBounds(ItemHolder holder) {
        View view = holder.view;
        this.left = view.getLeft();
        this.top = view.getTop();
        view.getRight();
        view.getBottom();
    }
}
