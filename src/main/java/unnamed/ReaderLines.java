/*
 * Iterates a BufferedReader line by line. The reader is not closed here, and an IOException
 * surfaces as an UncheckedIOException from hasNext or next.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** The reader's lines, read one ahead so hasNext can answer. */
public final class ReaderLines implements Iterator<String> {
    public final BufferedReader reader;
    public String nextLine;
    public boolean done;

    public ReaderLines(BufferedReader reader) {
        this.reader = reader;
    }

    @Override
    public final boolean hasNext() {
        if (nextLine == null && !done) {
            try {
                nextLine = reader.readLine();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Once readLine returns null, done stops any further reads, so hasNext stays false
            // without touching the reader again.
            done = nextLine == null;
        }
        return nextLine != null;
    }

    @Override
    public final String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        String line = nextLine;
        nextLine = null;
        return line;
    }
}
