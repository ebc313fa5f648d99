package unnamed;

public final class ListPopup {
    // Null until the popup is first shown, which is why ItemSelectionListener checks it.
    public SelectionListView dropDownList;
}
