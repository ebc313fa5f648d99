/*
 * A doubly linked list node with forward and backward neighbour links.
 */
package unnamed;

public final class Node {
    public Node forward;
    public Node backward;
}
