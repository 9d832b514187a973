package pl.polidea.treeview;

/**
 * Stand-in for tree-view-list's node info (not served): one node of a tree state, as it is now.
 */
public class TreeNodeInfo<T> {
    private final T id;
    private final boolean withChildren;
    final int level;

    TreeNodeInfo(T id, boolean withChildren, int level) {
        this.id = id;
        this.withChildren = withChildren;
        this.level = level;
    }

    /** The node's id. */
    public T getId() {
        return id;
    }

    /** Whether the node has children. */
    public boolean isWithChildren() {
        return withChildren;
    }
}
