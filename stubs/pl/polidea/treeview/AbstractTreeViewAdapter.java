package pl.polidea.treeview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.Set;

/**
 * Stand-in for tree-view-list's tree adapter (not served): one row per node shown, indented by
 * level, made by the subclass; ticked rows' ids (a checkbox's tag) are kept in the selected set.
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {
    private final Activity activity;
    private final TreeStateManager<T> manager;
    private final int indent;
    /** The selected node ids. */
    protected final Set<T> selected;
    /** Adds a checkbox's tag to the selected set when it is ticked, removes it when not. */
    protected final CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                selected.add((T) buttonView.getTag());
            } else {
                selected.remove(buttonView.getTag());
            }
        }
    };

    public AbstractTreeViewAdapter(Activity activity, Set<T> selected, TreeStateManager<T> manager,
            int numberOfLevels) {
        this.activity = activity;
        this.selected = selected;
        this.manager = manager;
        this.indent = Math.round(20 * activity.getResources().getDisplayMetrics().density);
    }

    public Activity getActivity() {
        return activity;
    }

    public TreeStateManager<T> getManager() {
        return manager;
    }

    /** A new row for node. */
    public abstract View getNewChildView(TreeNodeInfo<T> node);

    /** Row view filled again for node. */
    public abstract View updateView(View view, TreeNodeInfo<T> node);

    /** A row was clicked: opens or closes the node's branch if it has one. */
    @SuppressWarnings("unchecked")
    public void handleItemClick(View view, Object id) {
        if (manager.getNodeInfo((T) id).isWithChildren()) {
            manager.toggle((T) id);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return manager.getVisibleList().size();
    }

    @Override
    public Object getItem(int position) {
        return manager.getVisibleList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNodeInfo<T> node = manager.getNodeInfo((T) getItem(position));
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(activity);
            // the row takes the clicks, its checkbox still takes a touch
            row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            row.addView(getNewChildView(node));
        } else {
            updateView(row.getChildAt(0), node);
        }
        row.setPadding(indent * node.level, 0, 0, 0);
        return row;
    }
}
