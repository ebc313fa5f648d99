/*
 * Tests whether the text's string form contains the other sequence.
 */
package unnamed;

public abstract class StringChecks {
    public static boolean contains(CharSequence text, CharSequence other) {
        return text.toString().contains(other);
    }
}
