/*
 * Unit tests for small widget helpers, run under Robolectric with simplified library classes. They
 * cover list item selection, accessibility paging in a RecyclerView, side sheet geometry, the
 * password visibility toggle, a node iterator that must survive removals, and view bounds capture.
 * Several tests set public fields of the helpers directly instead of going through a layout pass.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void itemSelectionShowsListSelectionOrRewritesQuery() {
        ListPopup popup = new ListPopup();
        popup.dropDownList = new SelectionListView(context);
        popup.dropDownList.setListSelectionHidden(true);
        ItemSelectionListener listener = new ItemSelectionListener(0, popup);
        // With mode 0, position -1 must leave the list selection hidden, while a real position
        // such as 2 must reveal it.
        listener.onItemSelected(null, null, -1, -1);
        assertTrue(popup.dropDownList.listSelectionHidden);
        listener.onItemSelected(null, null, 2, 2);
        assertFalse(popup.dropDownList.listSelectionHidden);

        SearchView search = new SearchView(context);
        search.suggestionsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] {"alpha", "beta"});
        // With mode 1, the selected position is handed to the SearchView, which turns adapter item
        // 1, "beta", into the query.
        new ItemSelectionListener(1, search).onItemSelected(null, null, 1, 1);
        assertEquals("beta", search.query);
    }

    @Test
    public void recyclerViewScrollsOnePageForAccessibility() {
        // Fixed scroll ranges of 3000 and 2000 give the view room to scroll past one page in both
        // directions.
        RecyclerView view = new RecyclerView(context) {
            @Override
            protected int computeVerticalScrollRange() {
                return 3000;
            }

            @Override
            protected int computeHorizontalScrollRange() {
                return 2000;
            }
        };
        view.setLayoutManager(new LayoutManager(1));
        view.setPadding(10, 20, 30, 40);
        for (int i = 0; i < 3; i++) {
            view.addView(new View(context));
        }
        // Before the first layout the delegate leaves the node alone.
        assertNull(view.createAccessibilityNodeInfo().getCollectionInfo());
        // The stub's onLayout copies the child count of 3 into the state and the 500 by 1000 size
        // into the layout manager.
        view.layout(0, 0, 500, 1000);

        AccessibilityNodeInfo info = view.createAccessibilityNodeInfo();
        assertTrue(info.isScrollable());
        // 4096 and 8192 are ACTION_SCROLL_FORWARD and ACTION_SCROLL_BACKWARD. At scroll 0 only
        // forward may be offered.
        assertEquals(4096, info.getActions() & (4096 | 8192));
        assertEquals(3, info.getCollectionInfo().getRowCount());
        assertEquals(1, info.getCollectionInfo().getColumnCount());

        assertFalse(view.performAccessibilityAction(8192, null));
        // One page is the size minus padding. Horizontally that is 500 - 10 - 30 = 460, and
        // vertically 1000 - 20 - 40 = 940. Backward fails at 0, forward moves by one page, and
        // backward then returns vertically to 0.
        assertTrue(view.performAccessibilityAction(4096, null));
        assertEquals(460, view.getScrollX());
        assertEquals(940, view.getScrollY());
        assertTrue(view.performAccessibilityAction(8192, null));
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void sideSheetEdgesFollowBehavior() {
        // The library defaults are replaced by a 1000 wide parent, a 300 wide sheet and a margin
        // of 16, so the edge values below follow from these numbers.
        SideSheetBehavior behavior = new SideSheetBehavior();
        behavior.parentWidth = 1000;
        behavior.childWidth = 300;
        behavior.innerMargin = 16;
        // Slide offset on the left runs from hidden to expanded: (-150 - (-316)) / (16 - (-316)) =
        // 166 / 332 = 0.5.
        SideSheetCallback left = new SideSheetCallback(behavior, 0);
        SideSheetCallback right = new SideSheetCallback(behavior, 1);
        View child = new View(context);
        child.layout(100, 0, 160, 10);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(0, 0);

        // Left: hidden at -316, expanded at 16, so it settles hidden when its right edge is below 166.
        assertEquals(0.5f, left.calculateSlideOffset(-150), 0f);
        // The child's right edge is 160, below 166, so it settles hidden.
        assertTrue(left.shouldSettleToHidden(child));
        assertFalse(left.shouldHide(child, -1000f));
        left.updateSiblingMargins(params, 100, 400);
        // The second call, whose first argument 1001 exceeds the parent width of 1000, must leave
        // the left margin at 400.
        left.updateSiblingMargins(params, 1001, 50);
        assertEquals(400, params.leftMargin);

        // Right: expanded at 684, hidden at 1000, settling hidden past 842.
        assertEquals(0.5f, right.calculateSlideOffset(842), 0f);
        // Offset (1000 - 842) / (1000 - 684) = 158 / 316 = 0.5. The child's left edge of 100 is
        // not past 842, so it does not settle hidden.
        assertFalse(right.shouldSettleToHidden(child));
        assertTrue(right.shouldHide(child, 0f));
        // The expected right margin of 300 equals 1000 minus 700.
        right.updateSiblingMargins(params, 700, 1000);
        assertEquals(300, params.rightMargin);
    }

    @Test
    public void passwordToggleShowsAndMasksKeepingCursor() {
        InputLayout layout = new InputLayout(context);
        PasswordToggleEndIconDelegate delegate = new PasswordToggleEndIconDelegate(layout, 0);
        EditText editText = new EditText(context);
        // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), so the text starts
        // masked and the icon starts inactive.
        editText.setInputType(129);
        editText.setText("secret");
        editText.setSelection(3);
        delegate.setEditText(editText);
        assertFalse(layout.endIconView.isActivated());

        // Each click swaps the transformation method. The cursor must stay at 3, because replacing
        // the method would otherwise move the selection.
        layout.endIconView.performClick();
        assertNull(editText.getTransformationMethod());
        assertEquals(3, editText.getSelectionEnd());
        assertTrue(layout.endIconView.isActivated());

        layout.endIconView.performClick();
        assertTrue(editText.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(3, editText.getSelectionEnd());
        assertFalse(layout.endIconView.isActivated());
    }

    @Test
    public void nodeIteratorSurvivesRemovalOfNextAndEnd() {
        // Builds a four-node chain linked both ways. A full walk from n[0] to n[3] returns every
        // node, including the end.
        Node[] n = new Node[4];
        for (int i = 0; i < 4; i++) {
            n[i] = new Node();
            if (i > 0) {
                n[i].backward = n[i - 1];
                n[i - 1].forward = n[i];
            }
        }
        assertEquals(Arrays.asList(n), walk(new NodeIterator(n[0], n[3], 0)));

        NodeIterator forward = new NodeIterator(n[0], n[3], 0);
        assertSame(n[0], forward.next());
        // The nodes' links are never changed here, so skipping a removed next node or ending at a
        // removed end must come from the iterator itself.
        forward.onNodeRemoved(n[1]);
        assertSame(n[2], forward.next());
        forward.onNodeRemoved(n[3]);
        assertFalse(forward.hasNext());

        NodeIterator backward = new NodeIterator(n[3], n[0], 1);
        // Mode 1 walks backward. Removing the end node n[0] before the walk stops it after n[1].
        backward.onNodeRemoved(n[0]);
        assertEquals(Arrays.asList(n[3], n[2], n[1]), walk(backward));
    }

    @Test
    public void viewBoundsCapturesItemPosition() {
        View view = new View(context);
        view.layout(12, 34, 56, 78);
        ViewBounds bounds = new ViewBounds();
        // Only left and top are checked, taken from the layout 12, 34, 56, 78 of the holder's
        // view.
        bounds.captureBounds(new ItemHolder(view));
        assertEquals(12, bounds.left);
        assertEquals(34, bounds.top);
    }

    /**
     * Drains the iterator through hasNext and next only, so a walk also tests that the two agree.
     */
    private static List<Object> walk(NodeIterator iterator) {
        List<Object> nodes = new ArrayList<>();
        while (iterator.hasNext()) {
            nodes.add(iterator.next());
        }
        return nodes;
    }
}
