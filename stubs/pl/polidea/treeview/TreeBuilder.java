package pl.polidea.treeview;

import java.util.ArrayList;

/**
 * Stand-in for tree-view-list's tree builder (not served): adds nodes in tree order, each with
 * its level.
 */
public class TreeBuilder<T> {
    private final TreeStateManager<T> manager;
    /** The last node added at each level: the parents of the next nodes. */
    private final ArrayList<T> lastAtLevel = new ArrayList<T>();

    public TreeBuilder(TreeStateManager<T> manager) {
        this.manager = manager;
    }

    /** Adds id at level: under the last node added one level up (level 0: a top node). */
    public void sequentiallyAddNextNode(T id, int level) {
        manager.add(level == 0 ? null : lastAtLevel.get(level - 1), id);
        while (lastAtLevel.size() > level) {
            lastAtLevel.remove(lastAtLevel.size() - 1);
        }
        lastAtLevel.add(id);
    }
}
