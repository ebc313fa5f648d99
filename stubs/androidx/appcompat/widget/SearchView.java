// Small stand-in for the library class androidx.appcompat.widget.SearchView, written for this
// project's callers (ItemSelectionListener): only the members they use.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class SearchView extends LinearLayout {
    public ListAdapter suggestionsAdapter;
    public CharSequence query = "";

    public SearchView(Context context) {
        super(context);
    }

    public void setQuery(CharSequence query) {
        this.query = query;
    }

    // A suggestion picked in the list becomes the query without being submitted.
    public void onItemSelected(int position) {
        setQuery(String.valueOf(this.suggestionsAdapter.getItem(position)));
    }
}
