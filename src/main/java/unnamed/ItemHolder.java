/*
 * Holds the view shown for one item of a list.
 */
package unnamed;

import android.view.View;

public final class ItemHolder {
    public final View view;

    public ItemHolder(View view) {
        this.view = view;
    }
}
