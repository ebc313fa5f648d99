package unnamed;

import java.util.Collection;

public abstract class IterableUtils {
    /** The size when it is known without walking, else 10. */
    public static int sizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
