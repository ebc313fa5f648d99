/*
 * String replacement, and an index search that can ignore case, both working on the string form.
 */
package unnamed;

public abstract class StringUtils {
    public static String replace(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }

    public static int indexOf(CharSequence text, String other, int startIndex, boolean ignoreCase) {
        String string = text.toString();
        if (!ignoreCase) {
            return string.indexOf(other, startIndex);
        }
        // The start is clamped to 0, and the loop stops at length minus the other string's length.
        // For example, "abc" with "BC" tries 0 and 1 and returns 1.
        for (int i = Math.max(startIndex, 0); i <= string.length() - other.length(); i++) {
            if (string.regionMatches(true, i, other, 0, other.length())) {
                return i;
            }
        }
        return -1;
    }
}
