/*
 * Walks a linked chain of nodes from a start node up to and including an end node, following
 * forward or backward links as direction selects. next() hands out the stored node and computes
 * its successor, clearing it once the end node is returned. onNodeRemoved adjusts both fields so
 * the walk stays consistent when a node leaves the chain.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator extends NodeIteratorBase implements Iterator {
    // 0 walks the forward links; any other value walks the backward links
    public final int direction;
    public Node end;
    public Node next;

    public NodeIterator(Node begin, Node end, int direction) {
        this.direction = direction;
        this.end = end;
        this.next = begin;
    }

    @Override
    public final void onNodeRemoved(Node removed) {
        Node end = this.end;
        // When the removed node is both the pending node and the end, nothing is left to visit, so
        // both are cleared.
        if (end == removed && removed == this.next) {
            this.next = null;
            this.end = null;
            end = null;
        }
        if (end == removed) {
            switch (this.direction) {
                case 0:
                    end = end.backward;
                    break;
                default:
                    end = end.forward;
                    break;
            }
            this.end = end;
        }
        Node current = this.next;
        if (current == removed) {
            this.next = (current != end && end != null) ? successor(current) : null;
        }
    }

    public final Node successor(Node node) {
        switch (this.direction) {
            case 0:
                return node.forward;
            default:
                return node.backward;
        }
    }

    @Override
    public final boolean hasNext() {
        return this.next != null;
    }

    @Override
    public final Object next() {
        Node node = this.next;
        Node end = this.end;
        this.next = (node != end && end != null) ? successor(node) : null;
        return node;
    }
}
