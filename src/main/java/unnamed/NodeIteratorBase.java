package unnamed;

/**
 * A list tells its live iterators about a node before it unlinks it, so the node's links are
 * still valid here.
 */
public abstract class NodeIteratorBase {
    public abstract void onNodeRemoved(Node removed);
}
