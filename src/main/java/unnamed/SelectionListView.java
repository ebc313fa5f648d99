package unnamed;

import android.content.Context;
import android.widget.ListView;

public final class SelectionListView extends ListView {
    public boolean listSelectionHidden;

    public SelectionListView(Context context) {
        super(context);
    }

    public void setListSelectionHidden(boolean hidden) {
        this.listSelectionHidden = hidden;
    }

    /**
     * AbsListView draws its selector only outside touch mode, so reporting touch mode while the
     * selection is hidden hides the selector.
     */
    @Override
    public boolean isInTouchMode() {
        return this.listSelectionHidden || super.isInTouchMode();
    }
}
