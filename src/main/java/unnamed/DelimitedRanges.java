package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The ranges of input between delimiters, as String.split would give them without dropping empty
 * parts. An empty delimiter matches between every two characters and at both ends.
 */
public final class DelimitedRanges implements Iterator<IndexRange> {
    public final CharSequence input;
    public final DelimiterMatcher matcher;
    public int currentStart = 0;
    // -1 once the last range has been produced
    public int nextSearch = 0;
    public IndexRange nextItem;

    public DelimitedRanges(CharSequence input, DelimiterMatcher matcher) {
        this.input = input;
        this.matcher = matcher;
    }

    @Override
    public final boolean hasNext() {
        if (nextItem == null && nextSearch >= 0) {
            IndexRange match = nextSearch > input.length() ? null : matcher.find(input, nextSearch);
            if (match == null) {
                nextItem = new IndexRange(currentStart, input.length() - 1);
                nextSearch = -1;
            } else {
                nextItem = new IndexRange(currentStart, match.first - 1);
                currentStart = match.last + 1;
                // An empty match would be found again at the same place, so the search moves on.
                nextSearch = currentStart + (match.last < match.first ? 1 : 0);
            }
        }
        return nextItem != null;
    }

    @Override
    public final IndexRange next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        IndexRange item = nextItem;
        nextItem = null;
        return item;
    }
}
