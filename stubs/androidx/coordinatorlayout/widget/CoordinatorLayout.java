// Small stand-in for the library class androidx.coordinatorlayout.widget.CoordinatorLayout,
// written for this project's callers (SideSheetCallback reads its edges): a plain FrameLayout.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
