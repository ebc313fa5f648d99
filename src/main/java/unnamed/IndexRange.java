package unnamed;

/** Inclusive on both ends; last is first - 1 for an empty range. */
public final class IndexRange {
    public final int first;
    public final int last;

    public IndexRange(int first, int last) {
        this.first = first;
        this.last = last;
    }
}
