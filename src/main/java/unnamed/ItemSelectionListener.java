/*
 * Sends item selections from an adapter view to one of two targets, chosen by kind. Kind 0 treats
 * the target as a list popup and un-hides the selection on its drop-down list. Any other kind
 * passes the position to a search view. Nothing-selected events are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    /**
     * Picks the branch in onItemSelected: 0 expects a ListPopup target and any other value a
     * SearchView, so a mismatched target fails with a ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ItemSelectionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 0:
                // At the adapter's invalid position the list's selection state is left as it is.
                if (position == AdapterView.INVALID_POSITION) {
                    return;
                }
                SelectionListView list = ((ListPopup)this.target).dropDownList;
                if (list != null) {
                    list.setListSelectionHidden(false);
                }
                break;
            default:
                ((SearchView)this.target).onItemSelected(position);
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
