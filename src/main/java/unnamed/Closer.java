/*
 * Throws IllegalStateException naming a property that was read before it was assigned.
 */
package unnamed;

public abstract class Closer {
    public static void throwUninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }
}
