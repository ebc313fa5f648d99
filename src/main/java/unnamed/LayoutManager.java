/*
 * Reports a RecyclerView's padding and its grid shape for accessibility. With orientation 1 each
 * item is its own row in one column; otherwise there is one row with a column per item. Events get
 * their scrollability and item count from the RecyclerView, so recyclerView must be set before any
 * of these calls.
 */
package unnamed;

import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

public class LayoutManager {
    // 1 lays the items out in rows (vertical) and 0 in columns, as LinearLayoutManager's constants.
    public final int orientation;
    public RecyclerView recyclerView;
    public int width;
    public int height;

    public LayoutManager(int orientation) {
        this.orientation = orientation;
    }

    public int getPaddingLeft() {
        return this.recyclerView.getPaddingLeft();
    }

    public int getPaddingTop() {
        return this.recyclerView.getPaddingTop();
    }

    public int getPaddingRight() {
        return this.recyclerView.getPaddingRight();
    }

    public int getPaddingBottom() {
        return this.recyclerView.getPaddingBottom();
    }

    public int getRowCountForAccessibility(State state, Recycler recycler) {
        // For example, 5 items laid out vertically give 5 rows and 1 column, and laid out
        // horizontally give 1 row and 5 columns.
        return this.orientation == 1 ? state.itemCount : 1;
    }

    public int getColumnCountForAccessibility(State state, Recycler recycler) {
        return this.orientation == 1 ? 1 : state.itemCount;
    }

    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        RecyclerView view = this.recyclerView;
        // The list counts as scrollable if it can move in either direction on either axis.
        event.setScrollable(view.canScrollVertically(1) || view.canScrollVertically(-1) || view.canScrollHorizontally(-1) || view.canScrollHorizontally(1));
        event.setItemCount(view.mState.itemCount);
    }
}
