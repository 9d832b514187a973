package pl.polidea.treeview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Stand-in for tree-view-list's in-memory tree state (not served).
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {
    private final HashMap<T, T> parents = new HashMap<T, T>();
    /** Children by parent id; the key null holds the top nodes. */
    private final HashMap<T, ArrayList<T>> children = new HashMap<T, ArrayList<T>>();
    private final HashSet<T> open = new HashSet<T>();

    @Override
    public TreeNodeInfo<T> getNodeInfo(T id) {
        int level = 0;
        for (T parent = parents.get(id); parent != null; parent = parents.get(parent)) {
            level++;
        }
        return new TreeNodeInfo<T>(id, !children(id).isEmpty(), level);
    }

    @Override
    public void collapseChildren(T id) {
        open.remove(id);
        for (T child : children(id)) {
            collapseChildren(child);
        }
    }

    @Override
    public void add(T parent, T id) {
        parents.put(id, parent);
        if (!children.containsKey(parent)) {
            children.put(parent, new ArrayList<T>());
        }
        children.get(parent).add(id);
        open.add(id);
    }

    @Override
    public void toggle(T id) {
        if (!open.remove(id)) {
            open.add(id);
        }
    }

    @Override
    public List<T> getVisibleList() {
        ArrayList<T> visible = new ArrayList<T>();
        addVisible(null, visible);
        return visible;
    }

    private void addVisible(T parent, List<T> visible) {
        for (T child : children(parent)) {
            visible.add(child);
            if (open.contains(child)) {
                addVisible(child, visible);
            }
        }
    }

    private List<T> children(T id) {
        List<T> list = children.get(id);
        return list == null ? new ArrayList<T>() : list;
    }
}
