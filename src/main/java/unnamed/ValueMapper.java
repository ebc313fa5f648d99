/*
 * Single-method callback that maps one untyped Object value to another.
 */
package unnamed;

public interface ValueMapper {
    Object map(Object value);
}
