/*
 * Accessibility delegate for one RecyclerView item. It keeps its owning
 * RecyclerViewAccessibilityDelegate and uses the default behaviour for every callback.
 */
package unnamed;

public final class ItemDelegate extends AccessibilityDelegate {
    public final RecyclerViewAccessibilityDelegate recyclerViewDelegate;

    public ItemDelegate(RecyclerViewAccessibilityDelegate recyclerViewDelegate) {
        this.recyclerViewDelegate = recyclerViewDelegate;
    }
}
