package unnamed;

public final class State {
    // Set at each layout of the RecyclerView.
    public int itemCount;
}
