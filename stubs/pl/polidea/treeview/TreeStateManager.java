package pl.polidea.treeview;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for tree-view-list's tree state (not served): the nodes, their parents, and which
 * branches are open. Saved with the fragment's state.
 */
public interface TreeStateManager<T> extends Serializable {
    /** Info of the node id. */
    TreeNodeInfo<T> getNodeInfo(T id);

    /** Closes the branch of id and every branch below it; null closes all. */
    void collapseChildren(T id);

    /** Adds id as the last child of parent (null: a top node). */
    void add(T parent, T id);

    /** Opens the branch of id if it is closed, else closes it. */
    void toggle(T id);

    /** The ids of the nodes shown now, in tree order. */
    List<T> getVisibleList();
}
