/*
 * Exposes the lines of a ReaderLines source to one for-each walk.
 */
package unnamed;

public final class SequenceWrapper extends SequenceIterable {
    public SequenceWrapper(ReaderLines lines) {
        super(lines);
    }
}
