package pl.polidea.treeview;

/**
 * Stand-in for tree-view-list's node info (not served; obfuscated names as the app calls them):
 * one node of a tree state, as it is now.
 */
public class q<T> {
    private final T id;
    private final boolean withChildren;
    final int level;

    q(T id, boolean withChildren, int level) {
        this.id = id;
        this.withChildren = withChildren;
        this.level = level;
    }

    /** The node's id. */
    public T a() {
        return id;
    }

    /** Whether the node has children. */
    public boolean b() {
        return withChildren;
    }
}
