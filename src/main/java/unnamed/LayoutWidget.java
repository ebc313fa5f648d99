/*
 * An abstract class with no members; it adds nothing to a subclass.
 */
package unnamed;

public abstract class LayoutWidget {
}
