package pl.polidea.treeview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.Set;

/**
 * Stand-in for tree-view-list's tree adapter (not served; obfuscated names as the app calls
 * them): one row per node shown, indented by level, made by the subclass; ticked rows' ids
 * (a checkbox's tag) are kept in the selected set.
 */
public abstract class m<T> extends BaseAdapter {
    private final Activity activity;
    private final r<T> manager;
    private final int indent;
    /** The selected node ids. */
    protected final Set<T> b;
    /** Adds a checkbox's tag to the selected set when it is ticked, removes it when not. */
    protected final CompoundButton.OnCheckedChangeListener c = new CompoundButton.OnCheckedChangeListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                b.add((T) buttonView.getTag());
            } else {
                b.remove(buttonView.getTag());
            }
        }
    };

    public m(Activity activity, Set<T> selected, r<T> manager, int numberOfLevels) {
        this.activity = activity;
        this.b = selected;
        this.manager = manager;
        this.indent = Math.round(20 * activity.getResources().getDisplayMetrics().density);
    }

    public Activity a() {
        return activity;
    }

    public r<T> b() {
        return manager;
    }

    /** A new row for node. */
    public abstract View a(q<T> node);

    /** Row view filled again for node. */
    public abstract View a(View view, q<T> node);

    /** A row was clicked: opens or closes the node's branch if it has one. */
    @SuppressWarnings("unchecked")
    public void a(View view, Object id) {
        if (manager.a((T) id).b()) {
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
        q<T> node = manager.a((T) getItem(position));
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(activity);
            // the row takes the clicks, its checkbox still takes a touch
            row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            row.addView(a(node));
        } else {
            a(row.getChildAt(0), node);
        }
        row.setPadding(indent * node.level, 0, 0, 0);
        return row;
    }
}
