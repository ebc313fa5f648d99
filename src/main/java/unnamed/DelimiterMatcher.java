package unnamed;

import java.util.List;

public final class DelimiterMatcher {
    public final List<String> delimiters;

    public DelimiterMatcher(List<String> delimiters) {
        this.delimiters = delimiters;
    }

    /** The first delimiter occurrence at or after from, as the range it covers, or null. */
    public final IndexRange find(CharSequence input, int from) {
        String text = input.toString();
        for (int i = from; i <= text.length(); i++) {
            for (String delimiter : delimiters) {
                if (text.startsWith(delimiter, i)) {
                    return new IndexRange(i, i + delimiter.length() - 1);
                }
            }
        }
        return null;
    }
}
