// Small stand-in for the library class androidx.recyclerview.widget.RecyclerView, written for
// this project's callers (RecyclerViewAccessibilityDelegate, LayoutManager): only the members they
// use. It has no adapter: its child views are its items.
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.FrameLayout;

import unnamed.LayoutManager;
import unnamed.Recycler;
import unnamed.RecyclerViewAccessibilityDelegate;
import unnamed.State;

public class RecyclerView extends FrameLayout {
    public final State mState = new State();
    public final Recycler mRecycler = new Recycler();
    public LayoutManager layoutManager;

    public RecyclerView(Context context) {
        super(context);
        setAccessibilityDelegate(new RecyclerViewAccessibilityDelegate(this).bridge);
    }

    // Until the first layout the items and the layout manager's size are not known yet.
    public boolean hasPendingAdapterUpdates() {
        return !isLaidOut();
    }

    public void smoothScrollBy(int dx, int dy, boolean withNestedScrolling) {
        scrollBy(dx, dy);
    }

    public LayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.mState.itemCount = getChildCount();
        if (this.layoutManager != null) {
            this.layoutManager.width = right - left;
            this.layoutManager.height = bottom - top;
        }
    }
}
