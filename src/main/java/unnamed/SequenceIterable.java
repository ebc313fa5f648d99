package unnamed;

import java.util.Iterator;

/** Lets a for-each loop walk a one-shot source; the source can be walked only once. */
public class SequenceIterable implements Iterable {
    public final Iterator source;

    public SequenceIterable(Iterator source) {
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        return source;
    }
}
